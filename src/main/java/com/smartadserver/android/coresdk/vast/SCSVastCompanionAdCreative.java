package com.smartadserver.android.coresdk.vast;

import java.util.Arrays;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Represents a companion ad creative.
 */
public class SCSVastCompanionAdCreative extends SCSVastCreative {

    private String id = null;
    private String adSlotId = null;
    private String staticResourceUrl = null;
    private String staticCreativeType = null;
    private String HTMLResourceUrl = null;
    private String iframeResourceUrl = null;
    private String adParameters = null;

    private int width = -1;
    private int height = -1;
    private int assetWidth = -1;
    private int assetHeight = -1;

    /**
     * Instantiates an {SCSVastCompanionAdCreative} with the given Xml node.
     *
     * @param companionAdCreativeXmlNode Xml node considered to be a <Companion> node in the vast Xml
     * @throws XPathExpressionException
     */
    public SCSVastCompanionAdCreative(Node companionAdCreativeXmlNode) throws XPathExpressionException {
        // The base creative is built from the parent of the <Companion> node, not from the node
        // itself. Click fields set below replace or extend what that constructor stored.
        super(companionAdCreativeXmlNode.getParentNode());

        // Id
        id = SCSXmlUtils.getStringAttribute(companionAdCreativeXmlNode, "id");
        adSlotId = SCSXmlUtils.getStringAttribute(companionAdCreativeXmlNode, "adSlotID");

        // Width & Height
        try {
            // Integer.parseInt throws on a null or non-numeric attribute. Each catch keeps the -1
            // default, so -1 means the attribute was absent or unparseable, e.g. "300.5".
            width = Integer.parseInt(SCSXmlUtils.getStringAttribute(companionAdCreativeXmlNode, "width"));
        } catch (Exception e) {
            // ok for parsing, sometimes width, height attribute is not set
        }
        try {
            height = Integer.parseInt(SCSXmlUtils.getStringAttribute(companionAdCreativeXmlNode, "height"));
        } catch (Exception e) {
            // ok for parsing, sometimes width, height attribute is not set
        }

        // assetWidth & assetHeight
        try {
            assetWidth = Integer.parseInt(SCSXmlUtils.getStringAttribute(companionAdCreativeXmlNode, "assetWidth"));
        } catch (Exception e) {
            // ok for parsing, sometimes assetWidth, assetHeight attribute is not set
        }
        try {
            assetHeight = Integer.parseInt(SCSXmlUtils.getStringAttribute(companionAdCreativeXmlNode, "assetHeight"));
        } catch (Exception e) {
            // ok for parsing, sometimes assetWidth, assetHeight attribute is not set
        }

        // CompanionClickThrough
        String[] companionAdCompanionClickThrough = SCSXmlUtils.getStringValues(companionAdCreativeXmlNode, "CompanionClickThrough");
        // Only the first CompanionClickThrough is used; it overwrites any click-through URL the
        // base constructor set.
        if (companionAdCompanionClickThrough.length>0) {
            clickThroughUrl = companionAdCompanionClickThrough[0];
        }

        // CompanionClickTracking
        clickTrackingUrlList.addAll(Arrays.asList(SCSXmlUtils.getStringValues(companionAdCreativeXmlNode, "CompanionClickTracking")));

        // AdParameters
        String[] adParametersArray = SCSXmlUtils.getStringValues(companionAdCreativeXmlNode, "AdParameters");
        // Only the first AdParameters value is kept; it stays null when there is none.
        if (adParametersArray.length>0) {
            adParameters = adParametersArray[0];
        }

        // StaticResource
        XPath xPath =  XPathFactory.newInstance().newXPath();
        // ".//" matches descendants at any depth, not only direct children, and only the first
        // match in document order is used.
        XPathExpression xpathExpression = xPath.compile(".//StaticResource");
        NodeList staticResourcesNodes = (NodeList) xpathExpression.evaluate(companionAdCreativeXmlNode, XPathConstants.NODESET);
        if(staticResourcesNodes.getLength() > 0) {
            // Trimmed so whitespace around the element text does not end up in the URL.
            staticResourceUrl = staticResourcesNodes.item(0).getTextContent().trim();
            // Read from the same node as the URL, so the URL and its type always come from one
            // resource.
            staticCreativeType = SCSXmlUtils.getStringAttribute(staticResourcesNodes.item(0), "creativeType");
        }

        // HTMLResource
        xpathExpression = xPath.compile(".//HTMLResource");
        NodeList HTMLResourcesNodes = (NodeList) xpathExpression.evaluate(companionAdCreativeXmlNode, XPathConstants.NODESET);
        if(HTMLResourcesNodes.getLength() > 0) {
            HTMLResourceUrl = HTMLResourcesNodes.item(0).getTextContent().trim();
        }

        // IframeResourcesNodes
        xpathExpression = xPath.compile(".//IFrameResource");
        NodeList IframeResourcesNodes = (NodeList) xpathExpression.evaluate(companionAdCreativeXmlNode, XPathConstants.NODESET);
        if(IframeResourcesNodes.getLength() > 0) {
            iframeResourceUrl = IframeResourcesNodes.item(0).getTextContent().trim();
        }
    }

    /**
     * @return the URL of the static resource or null if no companion static resource can be found.
     */
    public String getStaticResourceUrl() {
        return staticResourceUrl;
    }

    /**
     * @return the mime type of the static resource or null if no companion static resource can be found.
     */
    public String getStaticCreativeType() {
        return staticCreativeType;
    }

     /**
     * @return the URL to the HTML resource or null if cannot be found
     */
    public String getHTMLResourceUrl() {
        return HTMLResourceUrl;
    }

    /**
     * @return the URL to the Iframe resource or null if cannot be found
     */
    public String getIframeResourceUrl() {
        return iframeResourceUrl;
    }

    /**
     * @return the id of the companion ad creative
     */
    public String getId() { return id; }

    /**
     * @return the proposed DOM id to use for this companion ad
     */
    public String getAdSlotId() {
        return adSlotId;
    }

    /**
     * @return ad parameters defined for the proposed companion ad creative.
     */
    public String getAdParameters() {
        return adParameters;
    }

    /**
     * @return the width of the expected companion ad
     */
    public int getWidth() {
        // -1 when the width attribute was missing or not an integer.
        return width;
    }

    /**
     * @return the height of the expected companion ad
     */
    public int getHeight() {
        // -1 when the height attribute was missing or not an integer.
        return height;
    }

    /**
     * @return the desired width of the companion asset. May be -1 if not defined.
     */
    public int getAssetWidth() {
        return assetWidth;
    }

    /**
     * @return the desired height of the companion asset. May be -1 if not defined.
     */
    public int getAssetHeight() {
        return assetHeight;
    }
}
