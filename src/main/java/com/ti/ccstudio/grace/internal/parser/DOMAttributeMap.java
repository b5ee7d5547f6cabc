/*
 * Adapts a W3C DOM element's attributes to the parser's AttributeMap, wrapping each attribute node
 * so that callers read only its name and value.
 */
package com.ti.ccstudio.grace.internal.parser;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

class DOMAttributeMap extends AttributeMap {

	static class DOMAttribute implements AttributeMap.IAttribute {

		Node node;

		public DOMAttribute(Node node) {
			this.node = node;
		}

		public String getNodeName() {
			return node.getNodeName();
		}

		public String getNodeValue() {
			return node.getNodeValue();
		}
	}

	private NamedNodeMap attributes;

	public DOMAttributeMap(Node element, String tagName) {
		super(tagName);
		attributes = element.getAttributes();
	}

	@Override
	public IAttribute getNamedItem(String attributeName) {
		Node node = attributes.getNamedItem(attributeName);
		// A missing attribute gives null rather than a wrapper, which lets callers test whether it
		// is present.
		return node == null ? null : new DOMAttribute(node);
	}

	@Override
	public int getLength() {
		return attributes.getLength();
	}

	@Override
	public IAttribute item(int i) {
		// Valid indexes run from 0 to getLength() - 1.
		return new DOMAttribute(attributes.item(i));
	}
}
