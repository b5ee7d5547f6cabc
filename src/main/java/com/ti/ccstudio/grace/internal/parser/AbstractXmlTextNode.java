package com.ti.ccstudio.grace.internal.parser;

/**
 * Element that holds text. The text may arrive in several chunks, and they are joined. No child
 * elements are permitted.
 */
abstract class AbstractXmlTextNode extends AbstractXmlNode {
	protected abstract static class Factory extends AbstractXmlNode.Factory {

	}

	private StringBuilder text = new StringBuilder();

	/**
	 * Appends the text to the text collected so far.
	 */
	@Override
	public void addText(String text) throws XMLParseException {
		this.text.append(text);
	}

	/**
	 * @return the text collected so far, "" when there is none.
	 */
	public String getText() {
		return this.text.toString();
	}

	/**
	 * The body is the text, with the characters XML reserves escaped.
	 */
	@Override
	protected String getTagBody(String indent, ParserContext parserContext) {
		return toStringWithXmlEscapeChars(getText());
	}
}
