package com.ti.ccstudio.grace.ui.data;

import com.ti.ccstudio.grace.databinding.IUriBoolean;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.widgets.Composite;

/**
 * One page of a page file: its tab's name, title and bindings, and the widgets it builds.
 */
public interface IPageData {

    /** @return the tab label */
    String getName();

    /** @return the tab tooltip */
    String getTitle();

    String getSubtitle();

    void setName(String name);

    void setTitle(String title);

    void setSubtitle(String subtitle);

    /** @return the expression bound to the tab's visibility, or null for none */
    IUriBoolean getVisible();

    /** @return the expression bound to the tab's enablement, or null for none */
    IUriBoolean getEnabled();

    /**
     * @return the page whose widgets are built into parent: this page, or the page it refers to
     */
    IPageData dereference(Composite parent, WidgetFactoryContext context);

    /**
     * Build the widgets of this page inside the current parent.
     */
    void createWidgets(ParentWindowStack parents, WidgetFactoryContext context);

    /**
     * @return true if the object can be part of a GridWrapLayout without forcing a new line
     */
    boolean canGrabHorizontalSpace();

    /**
     * @return true for the flyout page, which is not counted among the pages
     */
    default boolean isFlyout() {
        return false;
    }
}
