/*
 * Adapts a SAX Attributes object to AttributeMap, handing out SaxAttribute views that keep only an
 * index and read the name and value from the shared attributes object on each call.
 */
package com.ti.ccstudio.grace.internal.parser;

import org.xml.sax.Attributes;

/**
 * Implementation of the AttributeMap interface using the SAX parser.
 */
class SaxAttributeMap extends AttributeMap {

    class SaxAttribute implements IAttribute {
        private int index;
        public SaxAttribute(int index) {
            this.index = index;
        }
        public String getNodeName() {
            return attributes.getQName(index);
        }
        public String getNodeValue() {
            return attributes.getValue(index);
        }
    }

    private Attributes attributes;

    SaxAttributeMap(Attributes attributes, String tagName) {
        super (tagName);
        this.attributes = attributes;
    }

    public IAttribute getNamedItem(String name) {
        int index = attributes.getIndex(name);
        // Attributes.getIndex gives a negative index when no attribute has this name, which
        // becomes null here.
        return (index < 0) ? null : new SaxAttribute(index);
    }

    public int getLength() {
        return attributes.getLength();
    }

    /**
     * The index is not checked here; callers keep i within 0 to getLength()-1.
     */
    public IAttribute item(int i) {
        return new SaxAttribute(i);
    }
}
