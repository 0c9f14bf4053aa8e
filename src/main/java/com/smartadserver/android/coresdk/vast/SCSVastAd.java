package com.smartadserver.android.coresdk.vast;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base class of the ads of a VAST document: reads what InLine and Wrapper ads share.
 */
public class SCSVastAd implements SCSVastConstants {

    @NonNull
    private ArrayList<String> impressionUrlList = new ArrayList<>();
    @NonNull
    private ArrayList<String> errorUrlList = new ArrayList<>();
    @NonNull
    private ArrayList<SCSVastLinearCreative> linearCreativeList = new ArrayList<>();
    @NonNull
    private ArrayList<SCSVastCompanionAdCreative> companionAdCreativeList = new ArrayList<>();
    @NonNull
    private ArrayList<SCSVastTrackingEvent> metricEventList = new ArrayList<>();

    /**
     * Reads the ad from its XML node: impression and error URLs, linear and companion creatives,
     * and the SmartMetric events of its extensions.
     *
     * @param adXmlNode the XML node of the ad
     * @throws XPathExpressionException if the node cannot be searched
     */
    public SCSVastAd(@NonNull Node adXmlNode) throws XPathExpressionException {
        impressionUrlList.addAll(Arrays.asList(SCSXmlUtils.getStringValues(adXmlNode, IMPRESSION_PIXEL_TAG_NAME)));
        errorUrlList.addAll(Arrays.asList(SCSXmlUtils.getStringValues(adXmlNode, ERROR_PIXEL_TAG_NAME)));

        NodeList nodes = SCSXmlUtils.evaluateXPathExpression(adXmlNode, ".//" + LINEAR_TAG_NAME);
        for (int i = 0; i < nodes.getLength(); i++) {
            linearCreativeList.add(new SCSVastLinearCreative(nodes.item(i)));
        }

        nodes = SCSXmlUtils.evaluateXPathExpression(adXmlNode, ".//" + COMPANION_AD_TAG_NAME);
        for (int i = 0; i < nodes.getLength(); i++) {
            companionAdCreativeList.add(new SCSVastCompanionAdCreative(nodes.item(i)));
        }

        nodes = SCSXmlUtils.evaluateXPathExpression(adXmlNode, ".//" + VAST_EXTENSIONS_SMARTMETRIC_TAG_NAME);
        for (int i = 0; i < nodes.getLength(); i++) {
            // unsupported metrics give null and are dropped
            SCSVastTrackingEvent metricEvent = SCSVastTrackingEvent.parseExtensionMetric(nodes.item(i));
            if (metricEvent != null) {
                metricEventList.add(metricEvent);
            }
        }
    }

    /**
     * Creates an ad with no content.
     */
    SCSVastAd() {
    }

    @NonNull
    public ArrayList<String> getImpressionUrlList() {
        return impressionUrlList;
    }

    @NonNull
    public ArrayList<String> getErrorUrlList() {
        return errorUrlList;
    }

    @NonNull
    public ArrayList<SCSVastLinearCreative> getLinearCreativeList() {
        return linearCreativeList;
    }

    @NonNull
    public ArrayList<SCSVastCompanionAdCreative> getCompanionAdCreativeList() {
        return companionAdCreativeList;
    }

    @NonNull
    public ArrayList<SCSVastTrackingEvent> getMetricEventList() {
        return metricEventList;
    }
}
