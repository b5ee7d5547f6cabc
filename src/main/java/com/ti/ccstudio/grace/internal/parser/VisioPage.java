package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.IUriString;

import java.util.ArrayList;

/**
 * Each Visio vdx file has a root &lt;VisioDocument&gt; which
 * contains arbitrary metadata, and then one or more &lt;page&gt;
 * elements.  The "page" element contains a &quot;PageSheet&quot;
 * sub-element, as well as a &quot;Shapes&quot; sub-element.
 */
public class VisioPage extends AbstractVisioElement {
	// Page attribute names
	private static final String Name="Name";
	
	// Page sub-element names
	private static final String Instance="instance";
	private static final String PageSheet="PageSheet";
	private static final String PageProps="PageProps";
	private static final String PageHeight="PageHeight";
	private static final String PageWidth="PageWidth";

	// Code for creating child elements when constructing page
	private static class Factory extends AbstractVisioElement.Factory {
		Factory() {
			// Only the Name attribute is kept on the page element itself; the PageSheet and Shapes
			// children get their own factories below.
			super(false, new String[]{Name});
			IXmlDocumentElementFactory valueFactory=ArbitraryXmlTextNode.factory;
			addXmlElementFactory("Shapes",Shapes.factory);
			// Inside PageSheet, PageProps keeps only PageHeight and PageWidth, each as a text
			// node; parsePageSize reads exactly these two.
			addXmlElementFactory(PageSheet,new ArbitraryXmlNode.Factory(false,new String[]{"TextStyle","FillStyle"},new String[]{"Prop",PageProps},new IXmlDocumentElementFactory[]{VisioDocument.propFactory,new VisioDocument.VisioArbitraryXmlNode.Factory(false,new String[]{},new String[]{PageHeight,PageWidth},new IXmlDocumentElementFactory[]{valueFactory,valueFactory})}));
		}
		
		protected AbstractXmlNode createXmlDocumentElement(String tagName) {
			return new VisioPage(tagName,this);
		}
	}
	static IXmlDocumentElementFactory factory=new Factory();

	// Construct the page
	protected VisioPage(String tagName, Factory factory) {
		super(tagName, factory);
	}

	protected void parseAttributes(AttributeMap attributes,ParserContext context) throws XMLParseException {
		super.parseAttributes(attributes, context);

		if (context instanceof VisioParserContext) {
			VisioParserContext visioContext=(VisioParserContext)context;
			// Registered while the page's children parse so they can reach this page through the
			// context; validate clears it again.
			visioContext.setVisioPage(this);
		}
	}
	
	// Validate the page.  This is the point where we're assured that
	// both the PageSheet and the Shapes elements are complete.
	public void validate(ParserContext context) throws XMLParseException {
		super.validate(context);
		
		// Get the page's name (even if we don't plan to make a page)
		getPageName(context);
		
		// page stays null when no page factory matched or the created element is not a Page; then
		// only the context reset and children.clear() run.
		if (page!=null) {
            // Use 2,540 DPI for visio pages
			page.setDPI(Page.HIMETRIC_DPI);
			
			// See if there's a bitmap for the page
			parsePageSize();
            // parsePageSize has just filled pageWidth and pageHeight, so the bitmap rectangle
            // below uses the real page size.
            IUriString image=page.getBitmap();
            if (image!=null) {
                // It's already an absolute URL so we don't want the resource
                // loader (from the page) adjusting it.  So, just remove it
            	// from the page and embed it as a static image
            	page.setBitmap(null);
            	AbstractControl bitmap=new Bitmap(image);
            	// Spans the whole page from the origin, at the same 2540 DPI the page was given.
            	bitmap.setPosition(Shape.createRectangle(0.0,0.0,pageWidth,pageHeight,Shape.SCALE));
            	page.addChild(bitmap);
            }

            // Reject a missing or out-of-range page size
            if ((pageHeight<=0.0) || (pageHeight>30.0))
            	throw new XMLParseException("Missing or invalid page height encountered in Visio vdx file.");
            // A size stays 0.0 when PageSheet or PageProps is absent, so these checks also catch a
            // missing size.
            if ((pageWidth<=0.0) || (pageWidth>30.0))
            	throw new XMLParseException("Missing or invalid page width encountered in Visio vdx file.");
            
            // Add all of the controls to the page
            if (controls!=null)
            	page.children.addAll(controls);
		}
		// Reset for every page, whether or not one was created, so later elements do not attach to
		// this one.
		if (context instanceof VisioParserContext) {
			VisioParserContext visioContext=(VisioParserContext)context;
			visioContext.setVisioPage(null);
		}

		// The page created by this VisioPage element contains references
		// to its children, so we don't want to keep those references twice
		children.clear();
	}

	// Internal helper methods
	String pageName=null;
	Page page=null;
	/**
	 * Runs its body once: the name and page are cached, so later calls return the same name
	 * without adding a second page to the document. A missing or empty Name becomes "Default".
	 */
	String getPageName(ParserContext context) throws XMLParseException {
		if (pageName==null) {

			// Look up (or generate) the page name
			pageName=getAttributeByName(Name);
			if ((pageName==null) || (pageName.length()==0))
				pageName="Default";

			// Create the memory representation of the page
			IXmlDocumentElement pageSheet=getChildByName(PageSheet);
			// Page attributes come from PageSheet when it is present, otherwise from this element.
			GenericXmlNode attributesNode=this;
			if ((pageSheet!=null) && (pageSheet instanceof GenericXmlNode))
				attributesNode=(GenericXmlNode)pageSheet;
			VdxAttributeMap attributes=new VdxAttributeMap(attributesNode,"page");
			
			attributes.getNamedAttribute(Instance,null,null);
			IXmlDocumentElementFactory pageFactory=Gep.factory.getFactory("page",attributes,null,context);
			// Without a page factory or a Visio context, no page is made and validate adds
			// nothing.
			if ((pageFactory!=null) && (context instanceof VisioParserContext)) {
				IXmlDocumentElement pageElement=pageFactory.createXmlDocumentElement("page",attributes,context);
				VisioDocument doc=((VisioParserContext)context).getVisioDocument();
				doc.addPage(pageElement);
				if (pageElement instanceof Page) {
					page=(Page)pageElement;
		
					// Assign the name as the page title
					if (page.getName()==null)
						page.setName(pageName);
					// The title falls back to the name, which itself falls back to pageName.
					if (page.getTitle()==null)
						page.setTitle(page.getName());
				}
			}
		}
		
		return pageName;
	}
	
	double pageHeight=0.0;
	double pageWidth=0.0;
	double getPageHeight() {
		parsePageSize();
		return pageHeight;
	}
	double getPageWidth() {
		parsePageSize();
		return pageWidth;
	}
	private void parsePageSize() {
		// Parses only while both sizes are still 0.0; if PageSheet or PageProps is missing, they
		// stay 0.0 and each call tries again.
		if ((pageHeight==0.0) && (pageWidth==0.0)) {

			// Get the page's size
			IXmlDocumentElement child=getChildByName(PageSheet);
			if ((child!=null) && (child instanceof GenericXmlNode)) {
				GenericXmlNode pageSheetElement=(GenericXmlNode)child;
				child=pageSheetElement.getChildByName(PageProps);
				if ((child!=null) && (child instanceof GenericXmlNode)) {
					GenericXmlNode pagePropsElement=(GenericXmlNode)child;
					pageHeight=getChildValue(pagePropsElement,PageHeight);
					pageWidth=getChildValue(pagePropsElement, PageWidth);
				}
			}
		}
	}
	
	/**
	 * Collected while the children parse; validate copies them into the page.
	 */
	ArrayList<AbstractControl> controls=new ArrayList<AbstractControl>();
	void addControl(AbstractControl control) {
		controls.add(control);
	}

	// Style sheet (default fonts, colors and line weights) for all shapes
	GenericXmlNode styleSheet;
	GenericXmlNode getStyleSheet(VisioParserContext context) {
		if (styleSheet==null) {
			VisioDocument visioDocument=context.getVisioDocument();
			// The document's first style sheet (ID 0) is the base; it is null if the document has
			// none. The result is cached after the first call.
			styleSheet=visioDocument.getStyleSheet(this,visioDocument.getStyleSheets().get("0"));
		}
		return styleSheet;
	}
	
	ArrayList<Shape> shapes=null;
	void addShape(Shape shape) {
		// Created on first use, so a page without shapes keeps null.
		if (shapes==null)
			shapes=new ArrayList<Shape>();
		shapes.add(shape);
	}
	
}
