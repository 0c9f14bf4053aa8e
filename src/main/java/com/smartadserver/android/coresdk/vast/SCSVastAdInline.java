package com.smartadserver.android.coresdk.vast;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;

/**
 * Represent an "<InLine>" XML node in the VAST document.
 */
public class SCSVastAdInline extends SCSVastAd {

    /**
     * Creates an InLine ad from a XML node
     * @param adXmlNode the XML node from which to extract the in line ad content
     * @throws XPathExpressionException
     */
    public SCSVastAdInline(Node adXmlNode) throws XPathExpressionException {
        // SCSVastAd does all the parsing; an InLine ad adds no fields of its own.
        super(adXmlNode);
    }
}
