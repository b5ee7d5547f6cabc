/*
 * Turns SAX callbacks into an element tree. startElement asks the factory on top of a stack for a
 * child factory and element, characters passes text to the open element, and endElement pops that
 * element and validates it. Any XMLParseException is stamped with the current parse position and
 * rethrown wrapped in a SAXException.
 */
package com.ti.ccstudio.grace.internal.parser;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds the document's element tree using the
 * element factories, validating each element when it is closed.
 */
class XmlContentHandler extends DefaultHandler {
	/**
	 * Holds entries only for open tags whose factory was non-null; an entry may itself be null if
	 * a factory created no element.
	 */
	private ArrayList<IXmlDocumentElement> elementStack;
	/**
	 * Holds one entry per open tag; null marks a tag whose whole subtree is being skipped.
	 */
	private ArrayList<IXmlDocumentElementFactory> elementFactoryStack;
	/**
	 * Set by the first startElement when the root factory is non-null, and stays null otherwise.
	 */
	private IXmlDocumentElement rootElement;
	private IXmlDocumentFactory rootFactory;
	private ParserContext context;
	
	public XmlContentHandler(IXmlDocumentFactory rootFactory, ParserContext context) {
		super();
		this.rootFactory=rootFactory;
		this.context=context;
		elementStack=new ArrayList<IXmlDocumentElement>();
		elementFactoryStack=new ArrayList<IXmlDocumentElementFactory>();
	}
	
	public IXmlDocumentElement getRootElement() {
		return rootElement;
	}

	/**
	 * Set before parsing begins and cleared at the end of the document, so errors are stamped only
	 * while a position is known.
	 */
	private Locator locator=null;
	@Override
	public void setDocumentLocator(Locator documentLocator) {
		locator=documentLocator;
		super.setDocumentLocator(documentLocator);
	}

	@Override
	public void endDocument() throws SAXException {
		locator=null;
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		try {
			SaxAttributeMap attributeMap=new SaxAttributeMap(attributes,qName);
			// An empty factory stack means this is the first tag, the document root.
			if (elementFactoryStack.size()==0) {
				// Create the root
				IXmlDocumentElementFactory factory=rootFactory.getFactory(qName, attributeMap, null, context);
				elementFactoryStack.add(factory);
				if (factory!=null) {
					IXmlDocumentElement child=factory.createXmlDocumentElement(qName, attributeMap, context);
					elementStack.add(child);
					rootElement=child;
				}
			}
			else {
				IXmlDocumentElementFactory parentFactory=elementFactoryStack.get(elementFactoryStack.size()-1);
				if (parentFactory==null) {
					// The ancestors were ignored, so ignore any of its children
					elementFactoryStack.add(null);
				}
				else {
					// The ancestors were not ignored, but we might still
					// ignore this child
					IXmlDocumentElement parent=elementStack.get(elementStack.size()-1);
					// The parent's factory decides for each tag; a null result skips this tag and
					// everything under it.
					IXmlDocumentElementFactory childFactory=parentFactory.getFactory(qName, attributeMap, parent, context);
					elementFactoryStack.add(childFactory);
					if (childFactory!=null) {
						IXmlDocumentElement child=childFactory.createXmlDocumentElement(qName, attributeMap, context);
						elementStack.add(child);
						// A null parent occurs when a factory created no element; the child is
						// still pushed so that the stacks stay in step.
						if ((child!=null)&&(parent!=null))
							parent.addChild(child);
					}
				}
			}
		} catch (XMLParseException e) {
			// The cause is kept so that callers can unwrap the XMLParseException with its line and
			// column.
			if (locator!=null) {
				e.setColumnNumber(locator.getColumnNumber());
				e.setLineNumber(locator.getLineNumber());
			}
			throw new SAXException("Trouble loading page.",e);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Non-null factories always sit at the bottom of the factory stack, one per element entry,
		// so this index also finds the matching element.
		int topOfStack=elementFactoryStack.size()-1;
		if (topOfStack>=0) {
			IXmlDocumentElementFactory factory=elementFactoryStack.remove(topOfStack);
			if (factory!=null) {
				// We had processed somebody, so remove them as well
				IXmlDocumentElement element=elementStack.remove(topOfStack);
				if (element!=null) {
					// ...and inform him that we are done
					try {
						// Runs only after every child has been added, so validate sees the
						// complete subtree.
						element.validate(context);
					} catch (XMLParseException e) {
						if (locator!=null) {
							e.setColumnNumber(locator.getColumnNumber());
							e.setLineNumber(locator.getLineNumber());
						}
						throw new SAXException("Trouble loading page.",e);
					}
				}
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may split one text run across several calls, so addText can be called more than once
		// for the same element.
		int topOfStack=elementFactoryStack.size()-1;
		if (topOfStack>=0) {
			IXmlDocumentElementFactory factory=elementFactoryStack.get(topOfStack);
			if (factory!=null) {
				IXmlDocumentElement element=elementStack.get(topOfStack);
				if (element!=null) {
					try {
						element.addText(new String(ch,start,length));
					} catch (XMLParseException e) {
						if (locator!=null) {
							e.setColumnNumber(locator.getColumnNumber());
							e.setLineNumber(locator.getLineNumber());
						}
						throw new SAXException("Trouble loading page.",e);
					}
				}
			}
		}
	}
}
