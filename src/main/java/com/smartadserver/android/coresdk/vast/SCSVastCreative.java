package com.smartadserver.android.coresdk.vast;

import java.util.ArrayList;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * {@link SCSVastCreative} model class contains all data for VAST creatives.
 */
class SCSVastCreative implements SCSVastConstants {

    // <editor-fold desc="Fields">
    protected int creativeId = -1;
    protected ArrayList<SCSVastTrackingEvent> trackingEventList = new ArrayList<>();
    protected ArrayList<String> clickTrackingUrlList = new ArrayList<>();
    @Nullable
    protected String clickThroughUrl;
    // </editor-fold>

    // <editor-fold desc="Constructor">
    /**
     * Creates a {@link SCSVastCreative} object from an XML node
     *
     * @throws XPathExpressionException if an exception occured when parsing the XML node.
     */
    public SCSVastCreative(@NonNull Node creativeNode)
            throws XPathExpressionException {

        //extract creative Id
        try {
            // A missing or non-numeric id, or any exception from the lookup or parse, is swallowed
            // and leaves creativeId at -1. So -1 means no usable id.
            creativeId = Integer.parseInt(SCSXmlUtils.getStringAttribute(creativeNode, CREATIVE_ID_ATTRIBUTE_NAME));
        } catch (Exception ignored) {
        }

        NodeList nodes;
        int i;

        //process tracking events
        nodes = SCSXmlUtils.evaluateXPathExpression(creativeNode, ".//" + TRACKING_ENTITY_TAG_NAME);
        // The ".//" path matches Tracking elements at any depth below the node, not only direct
        // children.
        int size = nodes.getLength();
        for (i = 0; i < size; i++) {
            trackingEventList.add(new SCSVastTrackingEvent(nodes.item(i)));
        }

    }

    /**
     * Leaves the id at -1, the lists empty and the click-through URL null.
     */
    SCSVastCreative() {
        // Nothing to do
    }
    // </editor-fold>

    // <editor-fold desc="Getters">
    public int getCreativeId() {
        return creativeId;
    }

    @NonNull
    public ArrayList<SCSVastTrackingEvent> getTrackingEventList() {
        // Returns the field itself, so callers' changes alter this creative.
        return trackingEventList;
    }

    @NonNull
    public ArrayList<String> getClickTrackingUrlList() {
        return clickTrackingUrlList;
    }

    /**
     * May be null
     *
     * @return click through url
     */
    @Nullable
    public String getClickThroughUrl() {
        return clickThroughUrl;
    }
    // </editor-fold>
}
