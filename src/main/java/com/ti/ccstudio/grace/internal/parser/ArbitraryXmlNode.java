package com.ti.ccstudio.grace.internal.parser;

/**
 * This element is created when an unknown XML element is encountered.  It preserves all
 * of the unrecognized attributes and children.
 */
class ArbitraryXmlNode extends GenericXmlNode {
	/**
	 * This class defines methods used by all abstract factories relating to XML parsing.
	 */
	@SuppressWarnings("hiding")
	static class Factory extends GenericXmlNode.Factory {

		/**
		 * @see com.ti.ccstudio.grace.internal.parser.GenericXmlNode.Factory#GenericXmlNode.Factory(boolean, String[], String[], IXmlDocumentElementFactory[])
		 * @param allowText
		 * @param attributeList
		 * @param tags
		 * @param factories
		 */
		Factory(boolean allowText, String[] attributeList, String[] tags, IXmlDocumentElementFactory[] factories) {
			super(allowText, attributeList, tags, factories);
		}

		/**
		 * @see com.ti.ccstudio.grace.internal.parser.GenericXmlNode.Factory#GenericXmlNode.Factory(boolean, String[])
		 * @param allowText
		 * @param attributes
		 */
		Factory(boolean allowText, String[] attributes) {
			super(allowText, attributes);
		}

		/**
		 * @see com.ti.ccstudio.grace.internal.parser.GenericXmlNode.Factory#GenericXmlNode.Factory(boolean)
		 * @param allowText
		 */
		Factory(boolean allowText) {
			super(allowText);
		}

		/* (non-Javadoc)
		 * @see com.ti.ccstudio.grace.internal.parser.GenericXmlNode.Factory#createXmlDocumentElement(java.lang.String)
		 */
		@Override
		protected AbstractXmlNode createXmlDocumentElement(String tag) {
			return new ArbitraryXmlNode(tag, this);
		}

        /**
         * Returns a factory from the list of factories maintained by this factory
         * @param tag tag name of requested factory
         * @param attributes set of key/pairs values from XML element tag
         * @param parent Parent of this xmlFactory
         * @param parserContext contextual information describing the state of the parser
         * @return IXmlDocumentElementFactory
         */
        @Override
        public IXmlDocumentElementFactory getFactory(String tag, AttributeMap attributes, IXmlDocumentElement parent,
                ParserContext parserContext) throws XMLParseException {
            try {
                return super.getFactory(tag, attributes, parent, parserContext);
            } catch (XMLParseException e) {
                // Do nothing.  Fall through to return null
            }

            // For the Arbitrary class, a return of null is fine.
            return null;
        }
	}

	/**
	 * @param tag is String of the tag
	 * @param factory
	 */
	protected ArbitraryXmlNode(String tag, ArbitraryXmlNode.Factory factory) {
		super(tag, factory);
	}

	/* (non-Javadoc)
	 * @see com.ti.ccstudio.grace.internal.parser.GenericXmlNode#parseAttributes(com.ti.ccstudio.grace.internal.parser.AttributeMap, com.ti.ccstudio.grace.internal.parser.ParserContext)
	 */
	@Override
	protected void parseAttributes(
			AttributeMap attributes,
			ParserContext parserContext)
			throws XMLParseException {
		super.parseAttributes(attributes, parserContext);
		attributes.touchAll();
	}
}
