package com.ti.ccstudio.grace.ui.widgets;

/**
 * Builds widgets into the current parent of a parent stack.
 */
public interface IWidgetFactory {

    void createWidgets(ParentWindowStack parents, WidgetFactoryContext context);
}
