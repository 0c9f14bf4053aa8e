package com.smartadserver.android.coresdk.vast;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;

/**
 * Represents an "<Wrapper>" XML node in the VAST document.
 */
public class SCSVastAdWrapper extends SCSVastAd {

    private String vastWrapperUri;
    /**
     * Stays 0 until setDepth is called; this class never checks or limits the value.
     */
    private int depth = 0;

    /**
     * Creates a Wrapper ad from a XML node
     * @param adXmlNode the XML node from which to extract the wrapper ad content
     * @throws XPathExpressionException
     */
    public SCSVastAdWrapper(Node adXmlNode) throws XPathExpressionException {
        super(adXmlNode);
        // Kept exactly as SCSXmlUtils returns it, with no trimming or validation here.
        vastWrapperUri = SCSXmlUtils.getStringValue(adXmlNode,"VASTAdTagURI");
    }

    public String getVastWrapperUri() {
        return vastWrapperUri;
    }
    public void setDepth(int depth) { this.depth = depth; }
    public int getDepth() { return this.depth; }
}
