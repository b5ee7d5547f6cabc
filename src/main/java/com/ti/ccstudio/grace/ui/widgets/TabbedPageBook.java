/*
 * Keeps an ordered list of pages registered by key and shows one at a time inside a scrolling
 * frame, switching when a page's button is clicked. Callers add every page with addPage before
 * createControls, because the button row is built from the list at that moment and only when more
 * than one page exists. Each button stores its Page as widget data, so widgetSelected recovers the
 * page from the event and passes it to the private showPage. That method creates the body lazily,
 * notifies the selection listener before showing and after hiding, and flips the active flags. The
 * currentPage field is the one shared record of which page is showing.
 */
package com.ti.ccstudio.grace.ui.widgets;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledPageBook;

/**
 * A scrolled page book whose pages are selected with a row of buttons.
 */
public class TabbedPageBook implements SelectionListener {
    /**
     * Pages in the order they were added; this order sets button order and decides ties in
     * findPageByName.
     */
    private ArrayList<Page> pages;

    /**
     * Lets callers replace the default enable/disable marking of a page's button with their own
     * notion of an active page.
     */
    public interface IPageActivator {
        public void setActive(boolean active);

        public boolean getActive();
    }

    /**
     * Called once per button while createControls builds the row; a null result makes the button's
     * enabled state mark the active page instead.
     */
    public interface IPageActivatorFactory {
        public IPageActivator createPageActivator(Button button, Object pageKey);
    }

    /**
     * Told before a page body is shown and after the previous body is hidden; pageBody is the
     * composite the page book created for that page.
     */
    public interface IPageSelectionListener {
        public void onPreShowPage(Composite pageBody, Object pageKey);

        public void onPostHidePage(Composite pageBody, Object pageKey);
    }

    /**
     * Holds one page's key and labels plus the widgets later built for it; the key is compared by
     * identity, not equals.
     */
    private static class Page {
        private Object key;
        private String id;
        private String name;
        private String description;

        private Button button;
        private Composite body;
        private CTabItem tab;

        private IPageActivator pageActivator;

        Page(Object key, String id, String name, String description) {
            this.key = key;
            this.id = id;
            this.name = name;
            this.description = description;
        }

        String getID() {
            return id;
        }

        Button createButton(Composite parent, FormToolkit toolkit,
                IPageActivatorFactory pageActivatorFactory) {
            button = toolkit.createButton(parent, name, SWT.CENTER);
            // Stores the page on the button so widgetSelected can map a click back to this page.
            button.setData(this);
            // Gives the button the same context menu as the row it sits in.
            button.setMenu(parent.getMenu());
            if (pageActivatorFactory != null)
                pageActivator = pageActivatorFactory.createPageActivator(
                        button, key);
            return button;
        }

        CTabItem createCTabItem(CTabFolder folder, Composite pageBook, int style) {
            tab = new CTabItem(folder, style);
            tab.setText(name);
            tab.setToolTipText(description);
            tab.setData(this);
            tab.setControl(pageBook);
            return tab;
        }

        /**
         * Matches by reference (==), so a key that is equal but a different object is not found
         * and null is returned.
         */
        static Page find(Collection<Page> pages, Object key) {
            for (Page page : pages) {
                if (page.key == key) {
                    return page;
                }
            }
            return null;
        }

        /**
         * Consulted only when there is neither an activator nor a button, as when the book has one
         * page and no button row was built.
         */
        private boolean active = false;

        /**
         * The default marking disables the active page's button, so the page already showing
         * cannot be clicked again.
         */
        private void setActive(boolean bActive) {
            if (pageActivator != null) {
                pageActivator.setActive(bActive);
            } else if (button != null) {
                button.setEnabled(!bActive);
            }
            active = bActive;
        }

        /**
         * Reads state from the same source setActive wrote to: activator first, then the inverted
         * enabled state of the button, then the stored flag.
         */
        private boolean getActive() {
            if (pageActivator != null)
                return pageActivator.getActive();
            else if (button != null)
                return !button.getEnabled();
            else
                return active;
        }

        public void notifyOnPreShowPage(IPageSelectionListener listener) {
            // Skipped until createPage has produced a body for this page.
            if (listener != null && body != null)
                listener.onPreShowPage(body, key);
        }

        public void notifyOnPostHidePage(IPageSelectionListener listener) {
            if (listener != null && body != null)
                listener.onPostHidePage(body, key);
        }

        public void createPage(ScrolledPageBook pageBook) {
            // Creating only when the page book has no page for this object keeps the body and its
            // contents across repeated visits.
            if (!pageBook.hasPage(this)) {
                body = pageBook.createPage(this);
            }
        }

        public void setVisible(boolean visible) {
            if (button != null) {
                button.setVisible(visible);
                Object data = button.getLayoutData();
                // Only buttons with RowData are affected; exclude stops a hidden button from
                // leaving a gap in the row.
                if (data != null && data instanceof RowData) {
                    RowData rd = (RowData) data;
                    rd.exclude = !visible;
                    Composite parent = button.getParent();
                    // Walk up until we find the scrolled window
                    while (parent != null && !(parent instanceof ScrolledFrame)) {
                        parent = parent.getParent();
                    }
                    // Reflows the enclosing frame so the row lays out again without the excluded
                    // button; if no such frame is found, no reflow happens.
                    if (parent != null)
                        ((ScrolledFrame) parent).reflow(true);
                }
            }
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            if (button != null) {
                // Prefer the button's tool tip text if one was set.
                String result = button.getToolTipText();
                if (result == null) {
                    // Otherwise fall back to the TIP_TEXT data item.
                    Object data = button.getData("TIP_TEXT");
                    if (data != null && data instanceof String)
                        return (String) data;
                }
                return result;
            }
            // Without a button, the tab tooltip and then the description supply the title.
            if (tab != null) {
                return tab.getToolTipText();
            }
            return description;
        }

        /**
         * Returns the label the user sees, falling back from button to tab to the name given in
         * addPage.
         */
        public String getButtonText() {
            if (button != null) {
                return button.getText();
            }
            if (tab != null) {
                return tab.getText();
            }
            return name;
        }

    }

    /**
     * Page currently shown, or null while the empty page is shown or before any page has been
     * shown.
     */
    private Page currentPage = null;

    private IPageSelectionListener selectionListener = null;

    public static final boolean useButtons = true;

    public void setPageSelectionListener(IPageSelectionListener listener)

    {
        selectionListener = listener;
    }

    /**
     * Constructor
     */
    public TabbedPageBook() {
        pages = new ArrayList<Page>(5);
    }

    private ScrolledPageBook pageBook = null;
    private CTabFolder tabFolder = null;
    private ScrolledFrame frame = null;
    /**
     * Style bits passed to every CTabItem created in createControls.
     */
    private final static int style = 8388752;

    /**
     * This method creates the controls using the given form toolkit.
     * 
     * @param parent
     * @param toolkit
     */

    public void createControls(Composite parent, FormToolkit toolkit) {
        createControls(parent, toolkit, null, null);
    }

    /**
     * This method creates the controls using the given form toolkit with the
     * associated right click menu.
     * 
     * @param parent
     * @param toolkit
     * @param menuMgr
     * @param pageActivatorFactory
     */
    public void createControls(Composite parent, FormToolkit toolkit,
            MenuManager menuMgr, IPageActivatorFactory pageActivatorFactory) {
        // The parent's only child is the scrolled frame, which FillLayout stretches to fill it.
        parent.setLayout(new FillLayout());

        // This page provides scrolling
        frame = new ScrolledFrame(parent, SWT.V_SCROLL | SWT.H_SCROLL, toolkit);
        toolkit.adapt(frame);
        if (menuMgr != null) {
            frame.setMenu(menuMgr.createContextMenu(frame));
        }
        // From here parent is the frame's content composite, which holds the button row above the
        // page book.
        parent = GridComposite.createComposite(toolkit, frame, SWT.NONE);
        frame.setContent(parent);
        // pageBook will be positioned below
        parent.setLayout(new GridWrapLayout());

        // Only draw buttons if needed
        if (pages.size() > 1) {

            Composite buttonRow = toolkit.createComposite(parent);
            buttonRow.setLayoutData(new GridWrapData(GridWrapData.LEFT, GridWrapData.TOP));
            RowLayout rowLayout = new RowLayout();
            // Let the buttons be as big as they want to be
            rowLayout.wrap = false;
            rowLayout.pack = false;
            buttonRow.setLayout(rowLayout);

            if (menuMgr != null) {
                buttonRow.setMenu(menuMgr.createContextMenu(buttonRow));
            }
            // Runs only with two or more pages; with one page no buttons exist, so that page falls
            // back to its stored active flag.
            for (Page page : pages) {
                Button tab = page
                        .createButton(buttonRow, toolkit, pageActivatorFactory);
                RowData rd = new RowData();
                // Excludes the button from the row layout when it is not visible, the same rule
                // Page.setVisible applies later.
                rd.exclude = ! tab.getVisible();
                tab.setLayoutData(rd);
                // Clicks come back to widgetSelected, which reads the Page from the button's data.
                tab.addSelectionListener(this);
            }
        }

        // One page book is shared by all pages; each page's body is created in it on demand.
        pageBook = new PageBook(parent, toolkit);
        pageBook.setLayoutData(new GridWrapData(GridWrapData.GRAB, GridWrapData.GRAB));

        if (tabFolder != null) {
            for (Page page : pages) {
                page.createCTabItem(tabFolder, pageBook, style);
            }
        }
    }

    /**
     * This method adds a page to this container.
     * 
     * @param key
     *            page key
     * @param name
     *            button name
     * @param description
     *            button description
     */
    public void addPage(Object key, String id, String name, String description) {
        // Duplicates are not checked; Page.find returns the first page with an identical key.
        pages.add(new Page(key, id, name, description));
    }

    /**
     * For embedded composites, this method returns the page's scrolledComposite
     * control.
     */
    public ScrolledComposite getContainer() {
        // Returns the scroll frame once createControls has run; before that both frame and
        // pageBook are null, so null is returned.
        return frame == null ? (ScrolledComposite) pageBook : frame;
    }

    /**
     * This method shows a specific page in this container; if the page hasn't
     * been created yet, it will be created.
     * 
     * @param key
     *            page key
     */
    public void showPage(Object key) {
        // An unknown key gives null; if a page is showing, null differs from it and the book
        // switches to the empty page.
        Page page = Page.find(pages, key);
        // don't switch to the current page
        if (page == currentPage) {
            return;
        }
        showPage(page);
    }

    /**
     * This method refreshes current page check the children count and reloads
     * the the page if nothing is currently installed into the page.
     */
    public void refreshPage() {
        // Current page refresh it
        if (currentPage != null)
            if (currentPage.body.getChildren().length == 0) {
                // Passing null first makes the private showPage treat the same page as new: it
                // shows the empty page and sends post-hide, then shows the page again with
                // pre-show, keeping the existing empty body so the listener can fill it.
                Page pageToRefresh = currentPage;
                // null out current page in order to force the refresh
                showPage((Page) null);
                showPage(pageToRefresh);
            }
    }

    /**
     * This method refreshes current page, this reloads it's data.
     */
    public void reloadPage() {
        Page pageToReload = currentPage;
        if (pageToReload != null) {
            // Removing and creating again replaces the body with a fresh one, unlike refreshPage,
            // which keeps the body.
            pageBook.removePage(pageToReload, true);
            pageToReload.createPage(pageBook);
            // The new body is shown only if the page is still marked active; no post-hide is sent
            // for the discarded body.
            if (pageToReload.getActive()) {
                pageToReload.notifyOnPreShowPage(selectionListener);
                pageBook.showPage(pageToReload);
            }
        }
    }

    /**
     * Order matters: the new page is activated, built and announced before it is shown, and the
     * old page is told it was hidden only after the switch, so the listener sees pre-show of the
     * new page before post-hide of the old one.
     */
    private void showPage(Page newpage) {
        Page previousPage = currentPage;
        currentPage = newpage;

        if (currentPage != null) {
            currentPage.setActive(true);
            currentPage.createPage(pageBook);
            currentPage.notifyOnPreShowPage(selectionListener);
            pageBook.showPage(currentPage);
        } else {
            pageBook.showEmptyPage();
        }

        if (previousPage != null) {
            previousPage.notifyOnPostHidePage(selectionListener);
            previousPage.setActive(false);
        }

        // Reflows after the switch so the scroll frame sizes itself to the new page's content.
        reflow(true);
    }

    public void reflow(boolean flushcache) {
        if (frame != null)
            frame.reflow(flushcache);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse
     * .swt.events.SelectionEvent)
     */
    public void widgetDefaultSelected(SelectionEvent event) {
        // Default selection switches page exactly as a normal selection does.
        widgetSelected(event);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt
     * .events.SelectionEvent)
     */
    public void widgetSelected(SelectionEvent event) {
        if (event.widget != null) {
            // For a CTabItem event the page comes from the item's data; otherwise it comes from
            // the button data set in createButton.
            Object page = (event.item != null && event.item instanceof CTabItem) ? event.item
                    .getData() : event.widget.getData();
            if (page != null && page instanceof Page) {
                // Attach the page book to the selected tab.
                if (event.item instanceof CTabItem) {
                    ((CTabItem) event.item).setControl(pageBook);
                }
                // Goes straight to the private showPage, so no same-page check is made on this
                // path.
                showPage((Page) page);

            }
        }
    }

    /**
     * This method returns the name of the current page.
     */
    public String getCurrentPageName() {
        if (currentPage != null)
            return currentPage.getName();
        return null;
    }

    /**
     * Finds a page whose id, name or button text starts with searchText, ignoring case; searchText
     * must not be null. An exact, case-sensitive match wins at once; otherwise the shortest
     * matching string wins, with earlier pages winning ties. Example: searching "ad" among ids
     * "adc" and "adc10" picks "adc", since score 3 beats 5.
     */
    public Object findPageByName(String searchText) {
        // A lower score means a closer prefix match; MAX_VALUE lets any first match win.
        int score = Integer.MAX_VALUE;
        Object result = null;
        String matchText = searchText.toLowerCase();
        for (Page page : pages) {
            String buttonText = page.getButtonText();
            String pageName = page.getName();
            String id = page.getID();
            if (id != null && id.toLowerCase().startsWith(matchText)) {
                // The prefix test ignores case, but this equality test compares against the
                // original searchText, so "ADC" and "adc" do not count as an exact match.
                if (id.compareTo(searchText) == 0) {
                    // Best match
                    return page.key;
                }
                int newScore = id.length();
                if (newScore < score && newScore < score) {
                    score = newScore;
                    result = page.key;
                }
            }
            if (pageName != null && pageName.toLowerCase().startsWith(matchText)) {
                if (pageName.compareTo(searchText) == 0) {
                    // Best match
                    return page.key;
                }
                int newScore = pageName.length();
                if (newScore < score) {
                    score = newScore;
                    result = page.key;
                }
            }
            if (buttonText != null
                    && buttonText.toLowerCase().startsWith(matchText)) {
                if (buttonText.compareTo(searchText) == 0) {
                    // Best match
                    result = page.key;
                    // Leaving the loop returns this key, just as the early returns above do.
                    break;
                }
                int newScore = buttonText.length();
                if (newScore < score) {
                    score = newScore;
                    result = page.key;
                }
            }
        }
        return result;
    }

    public String getCurrentPageTitle() {
        if (currentPage != null)
            return currentPage.getTitle();
        return null;
    }

    public void setVisible(Object pageId, boolean visible) {
        Page page = Page.find(pages, pageId);
        // The key must be one passed to addPage, since find returns null for any other.
        page.setVisible(visible);
    }
}
