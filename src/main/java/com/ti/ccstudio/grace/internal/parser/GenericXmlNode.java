/*
 * Provides an element whose tag name, declared attributes, allowed child tags and text handling
 * all come from the factory that created it. Attribute values are kept in an array parallel to the
 * factory's name list. They are filled on parse, written back in declared order, and looked up by
 * name on request. Text is kept only when the factory allows it.
 */
package com.ti.ccstudio.grace.internal.parser;

import java.util.ArrayList;

class GenericXmlNode extends AbstractXmlCollectionWithText
{
	protected static class Factory extends AbstractXmlCollectionWithText.Factory
	{
		/**
		 * Every node made by this factory keeps a reference to this same list instead of a copy.
		 */
		ArrayList<String> expectedAttributes;
		boolean allowText = false;

		Factory(boolean allowText)
		{
			expectedAttributes = new ArrayList<String>();
			this.allowText = allowText;
		}

		Factory(boolean allowText, String[] attrs)
		{
			expectedAttributes = new ArrayList<String>(attrs.length);
			for(String attr: attrs) {
				expectedAttributes.add(attr);
			}
			this.allowText = allowText;
		}

		Factory(boolean allowText, String[] attrs, String[] tagNames, IXmlDocumentElementFactory[] factories)
		{
			expectedAttributes = new ArrayList<String>(attrs.length);
			for(String attr: attrs) {
				expectedAttributes.add(attr);
			}

			// Child factories are registered only when both arrays have the same length; with
			// mismatched lengths no child tags are registered at all.
			if(tagNames.length == factories.length) {
				// Registration runs from the last pair to the first.
				for(int i = tagNames.length; i-- > 0; ) {
					this.addXmlElementFactory(tagNames[i], factories[i]);
				}
			}
			this.allowText = allowText;
		}

		@Override
		protected AbstractXmlNode createXmlDocumentElement(String name)
		{
			return new GenericXmlNode(name, this);
		}
	}


	protected GenericXmlNode(String name, Factory factory)
	{
		this.name = name;
		this.attributeNames = factory.expectedAttributes;
		// Values start as null and are filled in by parseAttributes.
		this.attributeValues = new String[factory.expectedAttributes.size()];
		this.allowText = factory.allowText;
	}

	private boolean allowText = false;

	@Override
	protected void parseAttributes(AttributeMap attribMap, ParserContext context)
			throws XMLParseException
	{
		super.parseAttributes(attribMap, context);
		int i = attributeNames.size();
		while(i-- > 0) {
			// A declared attribute that is missing from the element is stored as null.
			attributeValues[i] = Validator.asString.getAttribute(attributeNames.get(i), null, attribMap);
		}
	}

	private String name;
	private ArrayList<String> attributeNames;
	private String[] attributeValues;

	@Override
	public String getTagName()
	{
		return this.name;
	}

	@Override
	protected void addAttributesStrings(StringBuilder sb, ParserContext context)
	{
		super.addAttributesStrings(sb, context);
		// Attributes are written in their declared order, whatever order they had in the source.
		for(int i = 0; i < this.attributeNames.size(); ++i) {
			sb.append(toAttributeString(this.attributeNames.get(i), this.attributeValues[i]));
		}
	}

	String getNodeName() {
		return this.name;
	}

	String getAttributeByName(String name) {
		// Null comes back both for an undeclared name and for a declared attribute that was
		// absent, so callers can't tell the two apart.
		int i = this.attributeNames.indexOf(name);
		if (i >= 0) {
			return this.attributeValues[i];
		}
		return null;
	}

	@Override
	public void addText(String text) throws XMLParseException
	{
		if(allowText) {
			super.addText(text);
		}
		else {
			// Nodes that don't allow text hand any text to ignoreWhitespace instead of keeping it.
			ignoreWhitespace(text);
		}
	}
}
