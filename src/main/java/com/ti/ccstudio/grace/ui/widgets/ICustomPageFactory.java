package com.ti.ccstudio.grace.ui.widgets;

/**
 * Creates the pages that a page file names by a link, not by its own elements. The caller of the
 * viewer supplies it.
 */
public interface ICustomPageFactory {

    /**
     * @param pageGuid
     *            Model guid of the page.
     * @return the custom page; null if there is none, and then the page creates no widgets.
     */
    IWidgetFactory createCustomPage(String pageGuid);
}
