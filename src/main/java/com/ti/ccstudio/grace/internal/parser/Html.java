/*
 * Root element of a page: it accepts a body child and records the page file while parsing. When
 * building widgets, it installs the font, color and image registries on the top-level parent
 * before its children create their widgets. It also serves as its own page data, returning null
 * for every name, title, subtitle, enabled and visible query and ignoring the setters.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.IUriBoolean;
import com.ti.ccstudio.grace.ui.actions.ReloadPageAction;
import com.ti.ccstudio.grace.ui.actions.ViewPageSourceAction;
import com.ti.ccstudio.grace.ui.data.IPageData;
import com.ti.ccstudio.grace.ui.widgets.ColorRegistry;
import com.ti.ccstudio.grace.ui.widgets.FontRegistry;
import com.ti.ccstudio.grace.ui.widgets.ImageRegistry;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import java.io.File;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Composite;

class Html extends AbstractXmlSinglularCollection implements IPageData {
    private static class Factory extends AbstractXmlSinglularCollection.Factory {
        {
            // The instance initializer registers body as the only child tag this factory declares.
            addXmlElementFactory("body", Body.factory);
        }

        @Override
        protected AbstractXmlNode createXmlDocumentElement(String tag) {
            return new Html();
        }
    }

    static IXmlDocumentElementFactory factory = new Factory();

    @Override
    public IPageData dereference(Composite parent, WidgetFactoryContext context) {
        // nothing to do.
        return this;
    }

    @Override
    public IUriBoolean getEnabled() {
        // irrelevant
        return null;
    }

    @Override
    public IUriBoolean getVisible() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public void setName(String name) {
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public void setSubtitle(String subtitle) {
    }

    private File filename;

    @Override
    protected void parseAttributes(AttributeMap attributes, ParserContext context) throws XMLParseException {
        // Keeps the file being parsed so the view-source and reload actions can refer to it.
        filename = context.getFilename();
    }

    @Override
    public void createWidgets(ParentWindowStack parents, WidgetFactoryContext context) {
        // The registries are installed before super.createWidgets so that child elements, such as
        // hyperlinks reading the color registry, find them; each is tied to the top-level parent
        // composite.
        context.setFontRegistry(new FontRegistry(parents.getParent()));
        context.setColorRegistry(new ColorRegistry(parents.getParent()));
        context.setImageRegistry(new ImageRegistry(parents.getParent()));

        // With developer tools enabled, view-source and reload actions are appended to the shared
        // context-menu list. Then every action in that list, including any added earlier, goes
        // into a new menu attached to the parent.
        if (WidgetFactoryContext.isGraceDevToolsEnabled()) {
            context.getContextMenuActions().add(new ViewPageSourceAction(filename));
            context.getContextMenuActions().add(new ReloadPageAction(context.getReloadListener(), filename));
            MenuManager menuMgr = new MenuManager();
            for (IAction action : context.getContextMenuActions()) {
                menuMgr.add(action);
            }
            parents.getParent().setMenu(menuMgr.createContextMenu(parents.getParent()));
        }

        super.createWidgets(parents, context);
    }
}
