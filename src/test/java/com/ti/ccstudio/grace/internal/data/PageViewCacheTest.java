/*
 * Checks that PageViewCache reuses the widgets of a page built again into the same parent, and
 * disposes them once another page is built. OneLabelPage makes exactly one label per build, so
 * counting each composite's children shows what was built or disposed, inside a shell created for
 * the test and disposed at the end.
 */
package com.ti.ccstudio.grace.internal.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.ccstudio.grace.data.ModelFileLocator;
import com.ti.ccstudio.grace.databinding.IUriBoolean;
import com.ti.ccstudio.grace.internal.databinding.BindingContext;
import com.ti.ccstudio.grace.ui.data.IPageData;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class PageViewCacheTest {

    /** A page that builds one label. */
    private static class OneLabelPage implements IPageData {
        public String getName() { return "p"; }
        public String getTitle() { return "p"; }
        public String getSubtitle() { return null; }
        public void setName(String name) { }
        public void setTitle(String title) { }
        public void setSubtitle(String subtitle) { }
        public IUriBoolean getVisible() { return null; }
        public IUriBoolean getEnabled() { return null; }
        /**
         * dereference gives the page itself, so no other page's widgets are built in its place.
         */
        public IPageData dereference(Composite parent, WidgetFactoryContext context) { return this; }
        public void createWidgets(ParentWindowStack parents, WidgetFactoryContext context) {
            new Label(parents.getParent(), SWT.NONE);
        }
        public boolean canGrabHorizontalSpace() { return true; }
    }

    @Test
    void keepsAShownPageAndDisposesTheWidgetsOfAnEvictedOne() {
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        try {
            // The file is never created; it only gives the context and the locator a page path.
            File file = new File("page.xml");
            WidgetFactoryContext context = new WidgetFactoryContext(file);
            context.setBindingContext(new BindingContext(null, new ModelFileLocator(file, null)));
            PageViewCache cache = new PageViewCache(1);
            Composite first = new Composite(shell, SWT.NONE);
            Composite second = new Composite(shell, SWT.NONE);
            IPageData page = new OneLabelPage();

            cache.createWidgets(page, new ParentWindowStack(first), context);
            Control label = first.getChildren()[0];
            // The second build of the same page into the same parent must keep the first label
            // rather than add another.
            cache.createWidgets(page, new ParentWindowStack(first), context);
            assertSame(label, first.getChildren()[0]);

            // A second page object built into another composite evicts the first: its label is
            // disposed, first is left empty and second holds the new label.
            cache.createWidgets(new OneLabelPage(), new ParentWindowStack(second), context);
            assertTrue(label.isDisposed());
            assertEquals(0, first.getChildren().length);
            assertEquals(1, second.getChildren().length);
        } finally {
            shell.dispose();
        }
    }
}
