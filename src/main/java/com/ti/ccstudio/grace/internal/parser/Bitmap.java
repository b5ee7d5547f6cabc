package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.IUriString;

/**
 * A bitmap image; a hotspot that carries no link or page.
 */
class Bitmap extends HotSpot {
	private static class Factory extends HotSpot.Factory {
		@Override
		public AbstractXmlNode createXmlDocumentElement (String tag) {
			return new Bitmap(null);
		}
	}

	static AbstractControl.Factory factory = new Factory();
	
	Bitmap(IUriString image) {
		this.image = image;
	}

	/**
	 * Populates object's fields with map's key/value pairs.
	 * @param attributes set of key/pairs values from XML element tag
	 * @param parserContext contextual information describing the state of the parser
	 */
	@Override
	protected void parseAttributes (AttributeMap attributes, ParserContext parserContext)
			throws XMLParseException {
		super.parseAttributes(attributes,parserContext);
		
		/* 
		 * The hotspot attributes "link" and "page" are not allowed on a bitmap.
		 */
		attributes.explicitlyDisallowAttribute("link");
		attributes.explicitlyDisallowAttribute("page");
   	}

    /**
	 * Returns false if the image URL ends in ".gif", true otherwise.
	 * @return boolean false if gif file
	 */
	boolean isScalable() {
		if (image != null && image.toString().endsWith(".gif")) {
			return false;
		}
		return true;
	}
}
