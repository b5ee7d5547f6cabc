package com.ti.ccstudio.grace.internal.parser;

/**
 * Creates the elements of one tag, and gives the factories of their children.
 */
interface IXmlDocumentElementFactory extends IXmlDocumentFactory {
    /**
     * @param tag
     *            The tag of the element
     * @param attributes
     *            The attributes of the element
     * @param context
     *            The context used during parsing
     * @return The new element, or null when the tag makes no element.
     * @throws XMLParseException
     *             the attributes are not valid
     */
    IXmlDocumentElement createXmlDocumentElement(String tag, AttributeMap attributes, ParserContext context)
            throws XMLParseException;
}
