/*
 * Serves as the root element of a page document and the page list that the UI reads. Its children
 * are page and properties elements; popups are kept in a separate list. validate finds the single
 * flyout page and requires at least one other page. getPage and getPageCount then map outward page
 * numbers to children, skipping the flyout and reversing the order when the version is 0.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.IUriBoolean;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.data.IPageList;
import com.ti.ccstudio.grace.internal.databinding.UriString;
import com.ti.ccstudio.grace.ui.data.IPageData;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Composite;

class Gep extends AbstractXmlCollection implements IPageList
{
	protected static final String NAME = "name"; //$NON-NLS-1$
	protected static final String TITLE = "title"; //$NON-NLS-1$
	protected static final String SUBTITLE = "subtitle"; //$NON-NLS-1$
	protected static final String VERSION = "version"; //$NON-NLS-1$

	private String name, title, subtitle;

	/**
	 * -1 means no flyout. It is set only in validate, so getPage and getPageCount depend on
	 * validate having run.
	 */
	private int flyoutPageIndex = -1;

	private static class Factory extends AbstractXmlCollection.Factory
	{
		Factory()
		{
			this.addXmlElementFactory("page", Page.factory); //$NON-NLS-1$
			this.addXmlElementFactory("properties", TabularPage.factory); //$NON-NLS-1$
		}

		@Override
		protected AbstractXmlNode createXmlDocumentElement(String name)
		{
			return new Gep();
		}

		@Override
		public IXmlDocumentElementFactory getFactory(
				String tag,
				AttributeMap attribMap,
				IXmlDocumentElement parent,
				ParserContext context)
			throws XMLParseException
		{
			// A page element with a non-empty link attribute is built as a TabularPage rather than
			// a Page.
			if(tag.compareTo("page") == 0) { //$NON-NLS-1$
				String link = attribMap.getNamedAttribute("link", "", null); //$NON-NLS-1$ //$NON-NLS-2$
				if((link != null) && (link.length() > 0)) {
					return TabularPage.factory;
				}
			}
			return super.getFactory(tag, attribMap, parent, context);
		}
	}

	static IXmlDocumentElementFactory factory = new Gep.Factory();

	private Gep()
	{
	}

	@Override
	public void validate(ParserContext context) throws XMLParseException{
		// Reset first so that a repeated validate starts fresh.
		this.flyoutPageIndex = -1;
		// The scan runs from the last child, and any second flyout found throws.
		for(int i = this.children.size(); i-- > 0; )
		{
			IXmlDocumentElement s = this.children.get(i);
			if((s instanceof AbstractPage) && ((AbstractPage)s).isFlyout()) {
				if(this.flyoutPageIndex < 0) {
					this.flyoutPageIndex = i;
				}
				else {
					throw new XMLParseException("I found more than one <flyout> pages."
						+ "  You may only declare one page as a \"flyout\" in"
						+ " any <" + this.getTagName()
						+ "> element.");
				}
			}
		}
		// The count leaves out the flyout, so a document holding only a flyout page fails here.
		if(this.getPageCount() == 0) {
			throw new XMLParseException("I am unable to find any <page> definitions."
				+ "  This <" + this.getTagName()
				+ "> element must contain at least one <page> element.");
		}
		super.validate(context);
	}

	@Override
	public IPageData getFlyoutPage()
	{
		if (this.flyoutPageIndex < 0) {
			return null;
		}
		return (AbstractPage)this.children.get(this.flyoutPageIndex);
	}

	@Override
	public IPageData getPage(int index)
	{
		// With version 0 the order is reversed: with 3 pages, index 0 becomes 2.
		if(currentVersion == 0)
			index = getPageCount() - index - 1;

		IXmlDocumentElement page;

		// Indexes at or past the flyout shift up by one. For children [A, F, B] with the flyout at
		// 1, index 0 gives A and index 1 gives children[2], which is B.
		if (this.flyoutPageIndex >= 0 && this.flyoutPageIndex <= index) {
			page = this.children.get(index + 1);
		}
		else {
			page = this.children.get(index);
		}
		if (page instanceof IPageData) {
			return (IPageData)page;
		}
		// A child that isn't IPageData is wrapped so the list can still return it as a page.
		return new PageDataWrapper(page);
	}

	@Override
	public int getPageCount()
	{
		return this.children.size() - (this.flyoutPageIndex < 0 ? 0 : 1);
	}

	/**
	 * Fixed "Page" name and title, null subtitle, enabled and visible, and ignored setters; only
	 * widget creation and horizontal grabbing go to the wrapped element.
	 */
	private static class PageDataWrapper implements IPageData
	{
		private IXmlDocumentElement page;

		private PageDataWrapper(IXmlDocumentElement page) {
			this.page = page;
		}
		public IPageData dereference(Composite parent, WidgetFactoryContext context) {
			return this;
		}
		public String getName()         { return "Page"; } //$NON-NLS-1$
		public String getSubtitle()     { return null; }
		public String getTitle()        { return "Page"; } //$NON-NLS-1$
		public void createWidgets(
			final ParentWindowStack parentWindowStack,
			WidgetFactoryContext context) {
			this.page.createWidgets(parentWindowStack, context);
		}
		public void setName(String newValue) {
		}
		public void setSubtitle(String newValue) {
		}
		public void setTitle(String newValue) {
		}
		public IUriBoolean getEnabled() {
			return null;
		}
		public IUriBoolean getVisible() {
			return null;
		}
		@Override
		public boolean canGrabHorizontalSpace()
		{
			return page.canGrabHorizontalSpace();
		}
	}

	private int currentVersion = 0;

	@Override
	protected void parseAttributes(AttributeMap attribMap, ParserContext context)
			throws XMLParseException
	{
		super.parseAttributes(attribMap, context);
		// Name, title and subtitle are read as read-only URI strings and stored as plain text; a
		// missing attribute gives null.
		IUriString name_string = UriString.asReadOnly.getAttribute(NAME, null, attribMap);
		this.name = (name_string == null) ? null : name_string.toString();
		name_string = UriString.asReadOnly.getAttribute(TITLE, null, attribMap);
		this.title = (name_string == null) ? null : name_string.toString();
		name_string = UriString.asReadOnly.getAttribute(SUBTITLE, null, attribMap);
		this.subtitle  = (name_string == null) ? null : name_string.toString();

		this.currentVersion = (int) Validator.asInteger.getAttribute(VERSION, "0", attribMap);
		// The version is also stored on the parser context, and serialization writes the context's
		// value.
		context.setVersionNumber(currentVersion);
	}

	@Override
	protected void addAttributesStrings(StringBuilder sb, ParserContext context)
	{
		// Exactly these four attributes are written for this element.
		sb.append(toAttributeString(NAME, getName()));
		sb.append(toAttributeString(TITLE, getTitle()));
		sb.append(toAttributeString(SUBTITLE, getSubtitle()));
		sb.append(toAttributeString(VERSION, Integer.toString(context.getVersionNumber())));
	}
	
	public String getName()
	{
		return this.name;
	}

	public String getSubtitle()
	{
		return this.subtitle;
	}

	public String getTitle()
	{
		return this.title;
	}

	private ArrayList<Popup> popupPages = null;

	@Override
	public void addChild(IXmlDocumentElement child) throws XMLParseException {
		// Popups go into their own list and never into children, so they don't count as pages or
		// flyout candidates.
		if (child instanceof Popup) {
			if (this.popupPages == null) {
				this.popupPages = new ArrayList<Popup>();
			}
			this.popupPages.add((Popup) child);
		}
		else {
			super.addChild(child);
		}
	}
}
