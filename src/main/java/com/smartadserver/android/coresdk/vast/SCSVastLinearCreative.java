/*
 * Builds a linear VAST creative from a Linear XML node. The base constructor receives the node's
 * parent, so the creative id and tracking events come from the enclosing element, while click
 * URLs, duration, ad parameters, skip offset and media files are read from the Linear node itself.
 * Media files are filtered once at construction, and getMostSuitableMediaFile later picks among
 * that filtered set.
 */
package com.smartadserver.android.coresdk.vast;

import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SCSVastLinearCreative extends SCSVastCreative {

    // <editor-fold desc="Fields">
    private String duration;
    @Nullable
    private String skipOffset;
    private String adParameters;
    SCSVastMediaFile[] mediaFiles;

    // </editor-fold>

    // <editor-fold desc="Constructor">
    // Default constructor
    SCSVastLinearCreative() {
    }

    public SCSVastLinearCreative(@NonNull Node linearNode)
            throws XPathExpressionException {

        // Passing the parent lets the base class read the id attribute from the enclosing element
        // and collect every Tracking descendant under it, not just those inside Linear.
        super(linearNode.getParentNode());

        /*
         * Creative parameters
        */

        // extract click through URL
        String[] strings;
        strings = SCSXmlUtils.getStringValues(linearNode, LINEAR_CLICK_URL_TAG_NAME);
        // Only the first ClickThrough value is kept; clickThroughUrl stays null when there is
        // none.
        if (strings != null && strings.length > 0) {
            clickThroughUrl = strings[0];
        }

        // add new click tracking URLs if any
        String[] clickTrackingUrls = SCSXmlUtils.getStringValues(linearNode, LINEAR_CLICK_TRACKING_TAG_NAME);
        if (clickTrackingUrls != null) {
            // Appends every ClickTracking value, in document order, to the list inherited from the
            // base class.
            clickTrackingUrlList.addAll(Arrays.asList(clickTrackingUrls));
        }

        // extract duration
        strings = SCSXmlUtils.getStringValues(linearNode, DURATION_TAG_NAME);
        if (strings.length > 0) {
            // Only the first Duration value is used; duration stays null when the tag is absent.
            duration = strings[0];
        }

        // extract adparameters
        strings = SCSXmlUtils.getStringValues(linearNode, AD_PARAMETERS_TAG_NAME);
        if (strings.length > 0) {
            adParameters = strings[0];
        }

        NamedNodeMap attributes = linearNode.getAttributes();

        // extract skip offset
        Node n = attributes.getNamedItem(SKIP_OFFSET_ATTRIBUTE_NAME);
        // The skipoffset attribute is optional; skipOffset stays null when it is absent.
        if (n != null) {
            skipOffset = n.getNodeValue();
        }

        // extract media files
        NodeList nodes = SCSXmlUtils.evaluateXPathExpression(linearNode, ".//" + MEDIA_FILE_TAG_NAME);
        int size = nodes.getLength();
        ArrayList<SCSVastMediaFile> validMediaFiles = new ArrayList<>();
        SCSVastMediaFile currentMediaFile = null;
        for (int i = 0; i < size; i++) {
            currentMediaFile = new SCSVastMediaFile(nodes.item(i));
            // A media file is kept only if its URL is non-empty and it reports itself as
            // supported, so mediaFiles holds just playable candidates in document order.
            if (currentMediaFile.getUrl() != null && currentMediaFile.getUrl().length() > 0 && currentMediaFile.isSupported()) {
                validMediaFiles.add(currentMediaFile);
            }
        }
        mediaFiles = validMediaFiles.toArray(new SCSVastMediaFile[0]);
    }

    @Nullable
    public SCSVastMediaFile getMostSuitableMediaFile() {
        // Selection works only on the filtered array built in the constructor, and the result can
        // be null.
        SCSMediaFileSelector fileSelector = new SCSMediaFileSelector(Arrays.asList(mediaFiles));
        return fileSelector.getMostSuitableMediaFile();
    }
    // </editor-fold>

    // <editor-fold desc="Getters">
    @Nullable
    public String getDuration() {
        return duration;
    }

    @Nullable
    public String getSkipOffset() {
        return skipOffset;
    }

    @Nullable
    public String getAdParameters() {
        return adParameters;
    }
    // </editor-fold>
}
