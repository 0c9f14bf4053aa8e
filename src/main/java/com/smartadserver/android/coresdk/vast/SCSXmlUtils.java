package com.smartadserver.android.coresdk.vast;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Helpers to read values out of VAST XML nodes.
 */
public class SCSXmlUtils {

    /**
     * @return the nodes matched by the XPath expression, evaluated from the given node
     */
    @NonNull
    public static NodeList evaluateXPathExpression(@NonNull Node node, @NonNull String expression) throws XPathExpressionException {
        return (NodeList) XPathFactory.newInstance().newXPath().evaluate(expression, node, XPathConstants.NODESET);
    }

    /**
     * @return the trimmed text of every descendant element with the given tag name, in document order
     */
    @NonNull
    public static String[] getStringValues(@NonNull Node node, @NonNull String tagName) throws XPathExpressionException {
        NodeList nodes = evaluateXPathExpression(node, ".//" + tagName);
        String[] values = new String[nodes.getLength()];
        for (int i = 0; i < values.length; i++) {
            values[i] = nodes.item(i).getTextContent().trim();
        }
        return values;
    }

    /**
     * @return the trimmed text of the first descendant element with the given tag name, or null
     */
    @Nullable
    public static String getStringValue(@NonNull Node node, @NonNull String tagName) throws XPathExpressionException {
        String[] values = getStringValues(node, tagName);
        return values.length > 0 ? values[0] : null;
    }

    /**
     * @return the value of the node's attribute with the given name, or null
     */
    @Nullable
    public static String getStringAttribute(@NonNull Node node, @NonNull String attributeName) {
        NamedNodeMap attributes = node.getAttributes();
        Node attribute = attributes != null ? attributes.getNamedItem(attributeName) : null;
        return attribute != null ? attribute.getNodeValue() : null;
    }
}
