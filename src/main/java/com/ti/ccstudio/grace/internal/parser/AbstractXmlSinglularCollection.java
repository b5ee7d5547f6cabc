package com.ti.ccstudio.grace.internal.parser;

/**
 * This class is not a useful abstraction, but it captures much of the error checking
 * that is common to all classes that are expecting a single child element.  This class
 * also captures some of the validation patterns, which is a common pattern.
 */
class AbstractXmlSinglularCollection extends AbstractXmlCollection {
	/**
	 * This class defines methods used by all abstract factories relating to XML parsing.
	 */
	abstract static class Factory extends AbstractXmlCollection.Factory {
	}

	/**
	 * No-argument constructor for top-level and intermediate objects.
	 */
	protected AbstractXmlSinglularCollection() {
	}

	/**
	 * Validate element to verify that it is wellformed by the definition of the element
	 * @param parserContext
	 * @throws XMLParseException
	 */
	@Override
	public void validate(ParserContext parserContext) throws XMLParseException{
		if (children.size() > 1) {
			StringBuilder msg = new StringBuilder();
			msg.append("<form><p>I have found more than one child element for the element &lt;");
			msg.append(getTagName());
			msg.append("&gt;.  To be honest, I was expecting only one child element, not multiple.</p></form>");
			throw new XMLParseException(msg.toString());
		}
	}

	/**
	 * Adds child element to the parent of the element, and validates the parent.
	 * @param child IXmlDocumentElement
	 */
	@Override
	public void addChild(IXmlDocumentElement child)
			throws XMLParseException {
				// Simplifies validation to:
				//    1) add the child normally
				//    2) perform the validation; since every add triggers it
		super.addChild(child);
        validate(null);
	}
}
