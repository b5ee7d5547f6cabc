package com.ti.ccstudio.grace.internal.parser;

/**
 * Gives the element factory for a tag.
 */
interface IXmlDocumentFactory {
    /**
     * @param tag
     *            The tag of the element
     * @param attributes
     *            The attributes of the element
     * @param parent
     *            The parent element, null for the root
     * @param context
     *            The context used during parsing
     * @return The factory for the element; null skips the element and its whole subtree.
     * @throws XMLParseException
     *             the tag is not permitted here
     */
    IXmlDocumentElementFactory getFactory(String tag, AttributeMap attributes, IXmlDocumentElement parent,
            ParserContext context) throws XMLParseException;
}
