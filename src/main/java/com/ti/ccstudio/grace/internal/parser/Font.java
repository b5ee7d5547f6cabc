/*
 * Models a font element: its fontname, fontHeight, bold and italic attributes are parsed into an
 * Attributes holder, written back out as XML attribute strings, and used at widget time to build a
 * font that becomes the context's active font. A height of 0 in the holder stands for the default
 * of 8, so a default height is left out when the element is written.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

class Font extends AbstractXmlNode
{
	protected static class Factory extends AbstractXmlNode.Factory
	{
		@Override
		protected AbstractXmlNode createXmlDocumentElement(String name)
		{
			return new Font();
		}
	}

	static final Font.Factory factory = new Font.Factory();

	public static class Attributes
	{
		static final String FONTNAME = "fontname";
		static final String FONTHEIGHT = "fontHeight";
		static final String BOLD = "bold";
		static final String ITALIC = "italic";
		static final int DEFAULT_FONT_HEIGHT = 8;

		protected String fontName;
		/**
		 * 0 means no explicit height. setFontHeight turns 8 into 0, but parseAttributes and the
		 * four-argument constructor store the value as given.
		 */
		private int pitchSize;
		protected boolean bold;
		protected boolean italic;

		protected void parseAttributes(AttributeMap attribMap)
			throws XMLParseException
		{
			fontName    = Validator.asString.getAttribute(FONTNAME, null, attribMap);
			// A missing fontHeight reads as "0", the default-height marker.
			pitchSize    = (int)Validator.asInteger.getAttribute(FONTHEIGHT, "0", attribMap);
			bold        = Validator.asBoolean.getAttribute(BOLD, "false", attribMap);
			italic      = Validator.asBoolean.getAttribute(ITALIC, "false", attribMap);
		}

		protected void addAttributesStrings(StringBuilder sb)
		{
			sb.append(toAttributeString(FONTNAME, fontName));
			// Height 12 writes fontHeight="12", while 0 or 8 writes nothing; reading that back
			// gives 0, which getFontHeight reports as 8.
			if((pitchSize != DEFAULT_FONT_HEIGHT) && (pitchSize != 0)) {
				sb.append(toAttributeString(FONTHEIGHT,
					Integer.toString(pitchSize)));
			}
			// Bold and italic are written only when true, because an absent attribute parses back
			// to false.
			if(bold) {
				sb.append(toAttributeString(BOLD, "true"));
			}
			if(italic) {
				sb.append(toAttributeString(ITALIC, "true"));
			}
		}

		public int getFontHeight() {
			return (pitchSize == 0) ? DEFAULT_FONT_HEIGHT : pitchSize;
		}

		public void setFontHeight(int size) {
			// setFontHeight(8) stores 0 and setFontHeight(10) stores 10, so only a non-default
			// size is kept.
			pitchSize = (size == DEFAULT_FONT_HEIGHT) ? 0 : size;
		}

		public boolean isFontHeightDefault() {
			return (pitchSize == 0) ? true : false;
		}
	}

	Attributes fontAttributes = new Attributes();

	protected void parseAttributes(AttributeMap attribMap, ParserContext context)
		throws XMLParseException
	{
		super.parseAttributes(attribMap, context);
		// The base attributes are parsed first, then the font attributes are read from the same
		// map.
		fontAttributes.parseAttributes(attribMap);
	}

	protected void addAttributesStrings(StringBuilder sb, ParserContext context)
	{
		super.addAttributesStrings(sb, context);
		fontAttributes.addAttributesStrings(sb);
	}

	public void createWidgets(ParentWindowStack parentsStack, WidgetFactoryContext context)
	{
		// This passes the raw stored height, not getFontHeight, so a default height reaches
		// createFont as 0.
		java.awt.Font font = context.createFont(
				fontAttributes.fontName,
				fontAttributes.pitchSize,
				fontAttributes.bold,
				fontAttributes.italic);

		// No widget is created; the font is only recorded on the context as its active font.
		context.setActiveFont(font);
	}

	protected Font()
	{
	}

	Font(String fontName, int pitchSize, boolean bold, boolean italic)
	{
		fontAttributes.fontName = fontName;
		fontAttributes.pitchSize = pitchSize;
		fontAttributes.bold = bold;
		fontAttributes.italic = italic;
	}
}
