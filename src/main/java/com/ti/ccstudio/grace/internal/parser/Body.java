package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.widgets.GridWrapLayout;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

/**
 * The presentation canvas represents a fixed size window.
 */
class Body extends AbstractXmlCollection {
	protected static class Factory extends AbstractXmlCollection.Factory {
		protected Factory() {
			addXmlElementFactory("table", Table.factory);			
			addXmlElementFactory("form", Form.factory);
			addXmlElementFactory("control", Control.factory);
			addXmlElementFactory("code", Code.factory);

			Header.createHeaderEntries(this);
		}
		
		@Override
		protected AbstractXmlNode createXmlDocumentElement(String tag) {
			return new Body();
		}
	}
	
	final static IXmlDocumentElementFactory factory = new Factory();

	@Override
	public void createWidgets (ParentWindowStack container, WidgetFactoryContext context) {
		/* 
		 * The treatment of the body is that it contains sequential HTML tags.  
		 * Therefore we elect to change the layout for this group.
		 *
		 * The grid is preferred over the column, because it permits the
		 * forms to maintain their minimum size requirements.
		 */
		container.getParent().setLayout(new GridWrapLayout());
		super.createWidgets(container,context);
	}
}
