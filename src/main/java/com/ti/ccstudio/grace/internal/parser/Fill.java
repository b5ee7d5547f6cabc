/*
 * Represents a Visio Fill element whose FillForegnd and FillPattern children are both read as
 * plain text nodes.
 */
package com.ti.ccstudio.grace.internal.parser;

public class Fill extends AbstractVisioElement {

	private static class Factory extends AbstractVisioElement.Factory {
		
		Factory() {
			super(false, new String[] {});

			IXmlDocumentElementFactory valueFactory = ArbitraryXmlTextNode.factory;
			
			addXmlElementFactory("FillForegnd", valueFactory);
			addXmlElementFactory("FillPattern", valueFactory);
		}
		
		@Override
		protected AbstractXmlNode createXmlDocumentElement(String tag) {
			// Each Fill keeps the tag it was created for and this factory.
			return new Fill(tag, this);
		}
	}

	static IXmlDocumentElementFactory factory = new Factory();
	
	protected Fill(String tag, Factory factory) {
		super(tag, factory);
	}
}
