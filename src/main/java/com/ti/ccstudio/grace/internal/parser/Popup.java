package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.ui.forms.widgets.ColumnLayout;

/**
 * DOM node for the <code>&lt;popup&gt;</code> XML element.
 *
 * @ingroup GraceParser
 */
public class Popup extends AbstractPage {

    protected Popup(String localName) {
        super(localName);
    }

    /** Factory used to create instances of this class. */
    protected static class Factory extends AbstractXmlCollection.Factory {
        protected Factory() {
            // Only control and instance child tags are registered for a popup.
            addXmlElementFactory("control", Control.factory);
            addXmlElementFactory("instance", Instance.factory);
        }

        @Override
        protected AbstractXmlNode createXmlDocumentElement(String localName) {
            return new Popup(localName);
        }
    }

    /** Needed to create an element of this class. */
    static final IXmlDocumentElementFactory factory = new Factory();

    @Override
    public void createWidgets(ParentWindowStack parents, WidgetFactoryContext context) {
        // The column layout must be on the parent before the base class creates the children into
        // it.
        parents.getParent().setLayout(new ColumnLayout());
        super.createWidgets(parents, context);
    }
}
