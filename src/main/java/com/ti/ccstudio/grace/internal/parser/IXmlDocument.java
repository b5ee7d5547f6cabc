package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

/**
 * A parsed document, or a part of one, that can build its widgets.
 */
public interface IXmlDocument {
    /**
     * Build the widgets of this document inside the current parent.
     * 
     * @param parents
     *            The stack of parent composites
     * @param context
     *            The context used to create the widgets
     */
    void createWidgets(ParentWindowStack parents, WidgetFactoryContext context);

    /**
     * @return true if the object can be part of a GridWrapLayout without forcing a new line
     */
    boolean canGrabHorizontalSpace();
}
