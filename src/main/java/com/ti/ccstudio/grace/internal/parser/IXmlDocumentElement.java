package com.ti.ccstudio.grace.internal.parser;

/**
 * A parsed XML element. Text may arrive in several addText calls, and children are added after the
 * element is created. Implementations may return null from toXmlString and getTagName, and Ignore
 * does so.
 */
public interface IXmlDocumentElement extends IXmlDocument {
    /**
     * Add XML text in the body of the collection element
     * 
     * @param text
     *            The text found in the body of the collection element between the
     *            start tag and the end tag. When the text includes an XML
     *            escaped character, the element is called multiple times with
     *            the text before the character; then once just with the
     *            character; and finally with the text after the character. All
     *            of the data is <b>not</b> transmitted in one call.
     * @throws XMLParseException
     */
    void addText(String text) throws XMLParseException;

    /**
     * Add a parsed child element to this element.
     *
     * @param element
     *            The child element
     *
     * @throws XMLParseException
     *             the element may not be added to this element
     */
    void addChild(IXmlDocumentElement element) throws XMLParseException;

    /**
     * Validate this element.
     * 
     * @param context
     *            The context used during parsing.
     * 
     * @throws XMLParseException
     *             Thrown if the validation fails
     */
    void validate(ParserContext context) throws XMLParseException;

    /**
     * Build the XML image of this element.
     * 
     * @param tabs
     *            A string consisting of all the indenting spaces.
     * @param context
     * @return A string containing this document element in XML format.
     */
    String toXmlString(String tabs, ParserContext context);

    /**
     * @return The tag name of this element.
     */
    String getTagName();
}
