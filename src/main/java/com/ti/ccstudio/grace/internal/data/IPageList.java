package com.ti.ccstudio.grace.internal.data;

import com.ti.ccstudio.grace.ui.data.IPageData;

/**
 * The pages of a page file, with the name and titles of the whole file.
 */
public interface IPageList {

    String getName();

    String getTitle();

    String getSubtitle();

    /** @return the number of pages, the flyout not counted */
    int getPageCount();

    IPageData getPage(int index);

    /** @return the flyout page, or null if there is none */
    IPageData getFlyoutPage();
}
