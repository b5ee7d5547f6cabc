/*
 * Presents the Prop child elements of a VDX element as an AttributeMap, so the shared validators
 * can read Visio properties the same way they read XML attributes. Each Prop becomes a
 * VdxAttribute whose name is the text of its Label child and whose value is the text of its Value
 * child. Extra name/value pairs can be added afterwards with createAttribute.
 */
package com.ti.ccstudio.grace.internal.parser;

import java.util.ArrayList;

public class VdxAttributeMap extends AttributeMap {

    private static class VdxAttribute implements AttributeMap.IAttribute {

        AbstractXmlCollection propElement;

        public VdxAttribute(AbstractXmlCollection item) {
            this.propElement = item;
        }

        public String getNodeName() {
            // A Prop with no text Label gets the empty name, so no non-empty lookup in
            // getNamedItem will find it.
            IXmlDocumentElement label = propElement.getChildByName("Label");
            if (label instanceof AbstractXmlTextNode)
                return ((AbstractXmlTextNode)label).getText();
            return "";
        }

        public String getNodeValue() {
            IXmlDocumentElement value = propElement.getChildByName("Value");
            if (value instanceof AbstractXmlTextNode) {
                String result = ((AbstractXmlTextNode)value).getText();
                // A value of null, empty or exactly "0" is reported as null, so a property stored
                // as "0" reads as if it had no value at all.
                if (result != null && result.length() > 0 && result.compareTo("0") != 0)
                    return result;
                return null;
            }
            return null;
        }

        @Override
        public String toString() {
            return getNodeName() + " = " + getNodeValue();
        }
    }

    private ArrayList<IAttribute> properties = new ArrayList<IAttribute>();

    /**
     * Only direct children that are collections tagged "Prop" are kept; any other child is
     * ignored.
     */
    VdxAttributeMap(AbstractXmlCollection element, String tagName) {
        super(tagName);
        // Get all VDX properties as attributes
        for (IXmlDocumentElement child : element.children) {
            if (child instanceof AbstractXmlCollection && child.getTagName().compareTo("Prop") == 0)
                this.properties.add(new VdxAttribute((AbstractXmlCollection)child));
        }
    }

    @Override
    protected int getLength() {
        return properties.size();
    }

    @Override
    protected IAttribute getNamedItem(String name) {
        // Linear search with exact, case-sensitive name matching; the first property with that
        // name wins, so later duplicates are never returned.
        for (IAttribute property : properties)
            if (name.compareTo(property.getNodeName()) == 0)
                return property;
        return null;
    }

    @Override
    protected IAttribute item(int i) {
        return properties.get(i);
    }

    @Override
    protected String getLabelForAttribute() {
        return "property";
    }

    @Override
    protected String getLabelForAttributes() {
        return "properties";
    }

    /**
     * The new pair goes at the end of the list, so it is found by getNamedItem only if no Prop
     * with the same label came before it.
     */
    void createAttribute(String name, String value) {
        properties.add(new IAttribute() {
            public String getNodeName() {
                return name;
            }

            public String getNodeValue() {
                return value;
            }
        });
    }
}
