package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

/*
*
* This is the factory class responsible for creating and processing the XML
* document elements for preserving XML elements whose tag is not recognized by the parser.
* Alternatively, this is the Gestalt class for unknown tags.
*
* This class also handles all the static methods and initializations required to
* construct its factory.
*/
public class ArbitraryXmlTextNode extends AbstractXmlTextNode {
	static class Factory extends AbstractXmlTextNode.Factory {
		@Override
		protected AbstractXmlNode createXmlDocumentElement(String tag) {
			return new ArbitraryXmlTextNode(tag);
		}

	}

	/*
	 * Provide access to this factory by static methods of this file.
	 */
	static IXmlDocumentElementFactory factory = new ArbitraryXmlTextNode.Factory();

	
	/*
	 * Instance variables
	 */

	private String tag;

	private ArbitraryXmlTextNode(String tag) {
		this.tag = tag;
	}

	/* 
	 * Proceed from current container; there is no need to make a new one for 
	 * unknown text.  This function is only here so it doesn't throw an 
	 * exception if called.
	 * 
	 * @see com.ti.ccstudio.grace.internal.parser.IXmlDocumentElement#createWidgets(com.ti.ccstudio.grace.ui.widgets.ParentWindowStack, com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext)
	 */
	@Override
	public void createWidgets (ParentWindowStack container, WidgetFactoryContext context){
		// Do nothing.
	}

	/**
	 * Returns tag name.
	 */
	@Override
	public String getTagName() {
		return this.tag;
	}

 	/**
 	 * Populates object's field with map's key/value pairs.
	 * @throws XMLParseException 
 	 */
 	@Override
	protected void parseAttributes (AttributeMap attributes, ParserContext parserContext)
			throws XMLParseException {
 		super.parseAttributes(attributes,parserContext);
		attributes.touchAll();
	}

}
