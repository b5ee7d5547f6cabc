/*
 * Shows a page description file as a tabbed book of pages whose widgets are bound to an object
 * model context. setInput stores the context, makes a file locator and a binding context for the
 * tab buttons, and gets a parser from a page data cache. createWidgets then adds one tab per
 * eligible page, each paired with its own binding context in a PageKey, but builds a page's
 * widgets only when it is about to be shown, through the page view cache. The inner EventHandling
 * object is the one listener for dispose, page selection, reload, title and preference events.
 * Only the most recently shown page's binding context is kept active, and setActive switches it
 * together with the button row's context.
 */
package com.ti.ccstudio.grace.ui.parts;

import com.ti.ccstudio.grace.adapters.EventManager;
import com.ti.ccstudio.grace.adapters.IActionTargetGuidProvider;
import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.data.IFileLocator;
import com.ti.ccstudio.grace.data.IReloadListener;
import com.ti.ccstudio.grace.data.ModelFileLocator;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.internal.data.PageDataCache;
import com.ti.ccstudio.grace.internal.data.PageDataParser;
import com.ti.ccstudio.grace.internal.data.PageViewCache;
import com.ti.ccstudio.grace.internal.databinding.BindingContext;
import com.ti.ccstudio.grace.internal.databinding.UriString;
import com.ti.ccstudio.grace.internal.parser.AbstractPage;
import com.ti.ccstudio.grace.internal.parser.TabularPage;
import com.ti.ccstudio.grace.ui.GraceUIPlugin;
import com.ti.ccstudio.grace.ui.actions.ReloadPageAction;
import com.ti.ccstudio.grace.ui.actions.ShowHideTablesAction;
import com.ti.ccstudio.grace.ui.actions.ViewPageSourceAction;
import com.ti.ccstudio.grace.ui.data.IPageData;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelPage;
import com.ti.ccstudio.grace.ui.widgets.IContextMenuListener;
import com.ti.ccstudio.grace.ui.widgets.ICustomPageFactory;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.ScrolledFrame;
import com.ti.ccstudio.grace.ui.widgets.TabbedPageBook;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class GraphicalPropertiesViewer extends Viewer {
    /**
     * One shared listener instance, so the same object that is registered with bindings, the page
     * book and the preference store can be removed again by identity in cleanup.
     */
    private EventHandling eventHandling = new EventHandling();
    /**
     * Owned by the viewer only when no managed form is set; it is disposed when the parent
     * composite is disposed.
     */
    private FormToolkit toolKit;
    /**
     * Rebuilt by createActions on every widget build and appended to the context menu each time it
     * is shown.
     */
    private ArrayList<IAction> popupMenuActions;
    
    /**
     * Drives the tab buttons' label, visibility, enabled state and tooltip, and the title binding;
     * replaced on every setInput and deactivated in cleanup.
     */
    private IBindingContext buttonRowBindingContext;

    /**
     * Fired when either scroll bar moves, just before a page is shown and when the viewer is
     * deactivated; stays null if the page book has no container.
     */
    private EventManager scrollEventManager;

    /**
     * Holds one entry per added tab in parser order, so index 0 is the first added page; null
     * until a parser is present at widget creation.
     */
    private ArrayList<PageKey> pageKeys = null;
    
    private IPageChangeListener pageChangeListener;
    private ITitleChangeListener titleChangeListener;
    private IModelContext context;
    
    public void setPageChangeListener(IPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public void setTitleChangeListener(ITitleChangeListener titleChangeListener) {
        this.titleChangeListener = titleChangeListener;
    }
    
    /**
     * Simple struct used to pair a PageItem with the binding data associated with that page.
     */
    private class PageKey {
        /**
         * The parsed page description; its name, title, visibility and enabled bindings feed the
         * tab button.
         */
        IPageData page;
        /**
         * Activated only while this page is the one shown, so bindings of hidden pages stay
         * inactive.
         */
        IBindingContext bindingContext;

        /**
         * Construct an object to tie together a parsed page and its binding data
         * 
         * @param pageItem
         * @param bindingContext
         */
        public PageKey(IPageData pageItem, IBindingContext bindingContext) {
            page = pageItem;
            this.bindingContext = bindingContext;
        }
    }
        

    
    // Fields that are valid when setInput is called.
    PageDataParser pageDataParser;
    /**
     * Used without a null check by setFocus and onPreShowPage, so those assume createWidgets has
     * found a container.
     */
    private ScrolledComposite frame; // page book container
    private TabbedPageBook pageBook;
    /**
     * Shared with every viewer made by the same Factory.
     */
    private PageDataCache pageDataCache;
    private PageViewCache pageViewCache;
    
    private IFileLocator fileLocator;
    

    /**
     * Cached binding for the title.
     */
    private IModelString titleBinding;

    /**
     * Non-null only after createActions ran with developer tools enabled; cleanup also uses it as
     * the sign that the preference listener was registered.
     */
    private ShowHideTablesAction showTablesAction;


    /**
     * Consulted each time the context menu is shown and handed to every page's widget factory
     * context.
     */
    IContextMenuListener contextMenuListener;
    
    
    /**
     * Reachable only through Factory, which supplies the shared caches.
     */
    private GraphicalPropertiesViewer(PageDataCache pageDataCache, PageViewCache pageViewCache) {       
        this.pageDataCache = pageDataCache;
        this.pageViewCache = pageViewCache;
        this.popupMenuActions = new ArrayList<IAction>(5);
    }
    
    
    /**
     * Every viewer created by one Factory receives the same two cache instances, so parsed page
     * data and built page views can be reused across viewers.
     */
    public static class Factory {
        private PageDataCache pageDataCache;
        private PageViewCache pageViewCache;
        
        public Factory() {
            // Default capacity of five entries for each cache.
            initialize(5, 5);
        }
        
        public Factory(int numPageDataItems, int numPageViewItems) {
            initialize(numPageDataItems, numPageViewItems);
        }
        
        private void initialize(int numPageDataItems, int numPageViewItems) {
            pageDataCache = new PageDataCache(numPageDataItems);
            pageViewCache = new PageViewCache(numPageViewItems);
        }
        
        public GraphicalPropertiesViewer createViewer() {
            return new GraphicalPropertiesViewer(pageDataCache, pageViewCache);
        }
    }
    
    
    /**
     * Sets the page description file and the object model context.
     * 
     * @param filename xml filename (or "ui.xml" stream filename)
     * @param modelContext the object model context
     */
    public void setInput(final File filename, IModelContext modelContext) {
        // The locator is built before cleanup and the new binding contexts, which all depend on
        // the new context and file.
        context = modelContext;
        fileLocator = new ModelFileLocator(filename, modelContext);
        // Deactivates the old button row and current page bindings before any new binding context
        // is created.
        cleanup();

        this.buttonRowBindingContext = new BindingContext(context.createBindingContext(), fileLocator);
        // The cache may hand back an already parsed result for the same file instead of parsing
        // again.
        pageDataParser = pageDataCache.getParser(filename, fileLocator);
        // When widgets were not built yet, the pages are created later by the caller's own
        // createWidgets call.
        if (pageBook != null) {
            // widgets already exist, so rebuild them for the new input.
            reLoadPages();
        }
    }

    public void setContextMenuListener(IContextMenuListener contextMenuListener) {
        this.contextMenuListener = contextMenuListener;
    }
    
    public void createWidgets(Composite parent) {
        // With a managed form, its toolkit and colours are used; otherwise the viewer makes one
        // toolkit on first call and disposes it when the parent is disposed.
        if (managedForm == null) {
            parent.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
            if (toolKit == null) {
                toolKit = new FormToolkit(parent.getDisplay());
                toolKit.setBackground(parent.getBackground());
                parent.addDisposeListener(eventHandling);
            }
        }
        
        // Read once per build, so toggling the preference changes which table pages exist only
        // after a rebuild.
        boolean graceDevToolsEnabled = isDeveloperToolsEnabled();  
        
        // A fresh page book on every call; reLoadPages disposes the old container before calling
        // here.
        pageBook = new TabbedPageBook();
        
        // Without a parser the book gets no tabs, no title binding is made and pageKeys keeps its
        // previous value.
        if (pageDataParser != null) {
            // Cache a binding for the title, releasing the one of a previous build
            UriString.unbind(titleBinding, eventHandling);
            titleBinding = UriString.bind(UriString.create(pageDataParser.getTitle()), buttonRowBindingContext, eventHandling);
            
            pageKeys = new ArrayList<PageKey>(5);
            // add the tabs.  store the extra binding info, but don't create widgets until the page is actually viewed. 
            for (int i=0; i<pageDataParser.getPageCount(); i++) {
                IPageData child = pageDataParser.getPage(i);
                // Non-table pages are always added; a table page is added only if it has its own
                // visibility binding or developer tools are on. Example: a TabularPage with null
                // visibility and tools off gets no tab at all, so the show-tables preference
                // cannot reveal it.
                if (! (child instanceof TabularPage) ||  child.getVisible() != null || graceDevToolsEnabled) {
                    // Each page gets its own binding context.
                    IBindingContext bindingContext = new BindingContext(context.createBindingContext(), fileLocator);
                    PageKey pageKey = new PageKey(child, bindingContext);
                    pageKeys.add(pageKey);
                    
                    // Only AbstractPage supplies an ID; other page types are added with a null ID.
                    String pageId = null;
                    if (child instanceof AbstractPage) {
                        pageId = ((AbstractPage)child).getID();
                    }
                    // The PageKey is the key the page book hands back to the activator factory and
                    // the page selection callbacks, where it is cast back.
                    pageBook.addPage(pageKey, pageId, child.getName(), child.getTitle());
                }
            }

            // Notified when pages are shown or hidden.
            pageBook.setPageSelectionListener(eventHandling);
        }

        // setRemoveAllWhenShown empties the menu before each showing, so fillContextMenu rebuilds
        // it from the current listener and actions every time.
        MenuManager menuMgr = new MenuManager("#PopupMenu");
        menuMgr.setRemoveAllWhenShown(true);
        menuMgr.addMenuListener(new IMenuListener() {
            public void menuAboutToShow(IMenuManager manager) {
                fillContextMenu(manager);
            }
        });

        // Called for each tab button; the button binds against the button row context, not the
        // page's own, so its state follows the model even while the page is hidden.
        pageBook.createControls(parent, getToolkit(), menuMgr, new TabbedPageBook.IPageActivatorFactory() {
            @Override
            public TabbedPageBook.IPageActivator createPageActivator(Button button, Object key) {
                // The cast holds because only PageKey objects are passed to addPage.
                IPageData page = ((PageKey)key).page;
                ModelPage pageBtn = new ModelPage(button, context, pageBook);
                // button text
                pageBtn.bindLabel(UriString.create(page.getName()), buttonRowBindingContext, null);
                // button visibility  
                pageBtn.bindVisible(page.getVisible(), buttonRowBindingContext);
                // button enabled state
                pageBtn.bindEnabled(page.getEnabled(), buttonRowBindingContext);
                // button tool tip
                pageBtn.bindTooltip(UriString.create(page.getTitle()), buttonRowBindingContext);
                
                // title changes are passed to eventHandling
                pageBtn.setTitleChangedHandler(eventHandling);
                // initial update from the model
                pageBtn.updateWidgetFromObjectModel();
                // Bound and updated once from the model before being handed back to the page book.
                return pageBtn;
            }
            
        });
        
        
        // A null container means no scroll event manager and no scroll bar listeners.
        frame = pageBook.getContainer();
        if (frame != null) {
            scrollEventManager = new EventManager();
            SelectionListener scrollListener = new SelectionListener() {

                @Override
                public void widgetDefaultSelected(SelectionEvent e) {
                    // ignore
                }

                @Override
                public void widgetSelected(SelectionEvent e) {
                    scrollEventManager.fireEvent();
                }};

            // The cast assumes any non-null container is a ScrolledFrame.
            ScrollBar bar = ((ScrolledFrame)frame).getHorizontalBar();
            if (bar != null) {
                bar.addSelectionListener(scrollListener);
            }
            
            bar = ((ScrolledFrame)frame).getVerticalBar();
            if (bar != null) {
                bar.addSelectionListener(scrollListener);
            }
        }

        // Applies a page name stored before the widgets existed or saved by onReload; with no
        // match and nothing shown, the first page is shown.
        this.setCurrentPageByName(this.currentPageByName);

        // Runs after the page book exists so the preference listener can set table page visibility
        // at once.
        createActions();
    }
    
    public void setFocus() {
        // Focusing can scroll the composite to the focused child; saving and restoring the origin
        // keeps the user's scroll position.
        Point p = frame.getOrigin();
        frame.setFocus();
        frame.setOrigin(p);
    }

    /**
     * Releases bindings and the preference listener but disposes no widgets; setInput and dispose
     * both depend on it.
     */
    private void cleanup() {
        if (buttonRowBindingContext!= null) {
            buttonRowBindingContext.onActivated(false);
            buttonRowBindingContext = null;
        }

        if (previouslyEnabledPage != null) {
            previouslyEnabledPage.bindingContext.onActivated(false);
            previouslyEnabledPage = null;
        }
        
        // The value unbind returns replaces the field, so the released binding is not kept.
        titleBinding = UriString.unbind(titleBinding, eventHandling);

        // The preference listener was added only when this action was created, so it is removed
        // only then.
        if (showTablesAction != null) {
            IPreferenceStore store = GraceUIPlugin.getDefault().getPreferenceStore();
            store.removePropertyChangeListener(eventHandling);        
            this.showTablesAction = null;
        }        
    }
    
    
    public void dispose() {
        // Widgets are not disposed here; the owned toolkit is released by the parent's dispose
        // listener.
        cleanup();
    }
    
    
    public boolean isStale() {
        // With no parser nothing can be out of date, so false is returned.
        return (pageDataParser == null) ? false : pageDataParser.isStale();
    }


    
    /**
     * Throws away every page widget and builds a new page book into the same parent.
     */
    private void reLoadPages() {        
        if (pageBook != null) {
            // The parent is captured before the container is disposed, since it cannot be asked
            // afterwards.
            Composite parent = pageBook.getContainer().getParent();
            pageBook.getContainer().dispose();
            pageBook = null;
            createWidgets(parent);
            // The new container is a new child, so the parent must lay out again to size it.
            pageBook.getContainer().getParent().layout(true);
        }
    }

    
    public void fillContextMenu(IMenuManager manager) {
        // Listener items come first, then developer actions, then the "additions" separator as the
        // last group.
        if (contextMenuListener!=null) {
            contextMenuListener.fillContextMenu(manager, context, eventHandling);
        }
        
        for (IAction action : popupMenuActions) {
            manager.add(action);
        }

        manager.add(new Separator("additions"));
    }

    
    private void createActions() {
        // Cleared so repeated builds do not duplicate entries.
        popupMenuActions.clear();

        // Developer tool actions
        boolean enableGraceTestTools = isDeveloperToolsEnabled();
        // Source and reload actions need the parser's filename, so nothing is added without a
        // parser.
        if (enableGraceTestTools && pageDataParser != null) {
            this.showTablesAction = new ShowHideTablesAction();
            popupMenuActions.add(new ViewPageSourceAction(pageDataParser.getFilename()));
            popupMenuActions.add(new ReloadPageAction(eventHandling, pageDataParser.getFilename()));
            // Reads the preference so the checked state matches it before the action is shown.
            showTablesAction.updateState(); // set initial checked state.
            popupMenuActions.add(showTablesAction);

            IPreferenceStore store = GraceUIPlugin.getDefault().getPreferenceStore();
            // If preferences change notify me.
            store.addPropertyChangeListener(eventHandling);

            // and call my on-change method to set table visibility to the initial state.
            eventHandling.propertyChange(null);
        }
    }
    
    
    /**
     * The page whose binding context is active, i.e. the last page passed to onPreShowPage; null
     * after cleanup.
     */
    PageKey previouslyEnabledPage = null;
    /**
     * When set, its toolkit and form are used instead of the viewer's own toolkit and reflow is
     * done on page hide.
     */
    private IManagedForm managedForm;

    /**
     * Activates or deactivates the bindings of the current page and the button row.
     * 
     * @param activate - is the part now active.
     * 
     */
    public void setActive(boolean activate) {
        // Switches the shown page's and the button row's contexts together; pages never shown are
        // unaffected.
        if (previouslyEnabledPage != null) {
            previouslyEnabledPage.bindingContext.onActivated(activate);                
        }
        
        if (buttonRowBindingContext != null) {
            buttonRowBindingContext.onActivated(activate);
        }
        
        // On page activation only, update the view from the model
        if (activate) {
            // Reactivation refreshes the shown page from the model, since model changes may have
            // been missed while inactive.
            if (pageBook != null) {
                pageBook.refreshPage();
            }
        }
        // On page inactivation only, notify the scroll listeners
        else {
            // Lets scroll listeners react when the viewer becomes inactive.
            if (scrollEventManager != null) {
                scrollEventManager.fireEvent();
            }
        }
    }


    public IManagedForm getManagedForm() {
        return managedForm;
    }


    public void setManagedForm(IManagedForm managedForm) {
        this.managedForm = managedForm;
    }

    
    private FormToolkit getToolkit() {
        // The managed form's toolkit always takes precedence over the viewer's own one.
        return managedForm == null ? this.toolKit : managedForm.getToolkit();
    }
    

    /**
     * Handles dispose, page selection, reload, title and preference events of the viewer.
     */
    private class EventHandling implements DisposeListener, IModelChangedListener, TabbedPageBook.IPageSelectionListener, IReloadListener,
                    ModelPage.ITitleChangedListener, IPropertyChangeListener, IActionTargetGuidProvider {      
        
        /**
         * Only the toolkit the viewer made itself is disposed; a managed form's toolkit is left
         * alone.
         */
        public void widgetDisposed(DisposeEvent e) {
            if (toolKit != null) {
                toolKit.dispose();
                toolKit = null;
            }
        }
        
        public void updateWidgetFromObjectModel() {
            // Only the title is refreshed; both tooltip arguments are ignored by onTitleChanged.
            onTitleChanged(null, null); // update title
        }

        public void onPostHidePage(Composite container, Object customData) {
            // Reflows the form so its layout adjusts to the hidden page before listeners are told
            // of the change.
            if (getManagedForm() != null)
                getManagedForm().getForm().reflow(true);
            if (pageChangeListener != null) {
                pageChangeListener.onPageChange();
            }
        }
        
        /**
         * The lazy build path: gathers the file, form, toolkit, scroll manager, reload listener,
         * parser factory, frame, the page's own binding context, custom page factory, menu handler
         * and selection provider, then asks the page view cache to build the page into the
         * container.
         */
        public void onPreShowPage(Composite container, Object customData) {

            WidgetFactoryContext adaptConfig = new WidgetFactoryContext(pageDataParser.getFilename(), getManagedForm(), context);
            adaptConfig.setToolKit(getToolkit());
            
            if (scrollEventManager != null) {
                adaptConfig.setScrollListenerManager(scrollEventManager);
                // Fired before the page is built so scroll listeners can react to the page switch.
                scrollEventManager.fireEvent();
            }
            
            adaptConfig.setReloadListener(this);
            
            adaptConfig.setParserFactory(pageDataParser.getFactory());

            if (frame instanceof ScrolledFrame) {
                adaptConfig.setScrolledFrame((ScrolledFrame) frame);
            }

            // customData is the PageKey given to addPage, so each page gets its own binding
            // context.
            adaptConfig.setBindingContext(((PageKey)customData).bindingContext);
            adaptConfig.setCustomPageFactory(customPageFactory);
            adaptConfig.setContextMenuHandler(contextMenuListener);
            adaptConfig.setSelectionProvider(GraphicalPropertiesViewer.this);
            
            IPageData pageData = ((PageKey)customData).page;
            // Built through the shared cache, which may reuse widgets built before for this page
            // data.
            pageViewCache.createWidgets(pageData, new ParentWindowStack(container), adaptConfig);
            
            // Update the title for the newly shown page.
            onTitleChanged(null, null);
            
            // The old context is deactivated before the new one is activated; reshowing the same
            // page deactivates then reactivates it.
            if (previouslyEnabledPage != null) {
                previouslyEnabledPage.bindingContext.onActivated(false);
            }
            previouslyEnabledPage = (PageKey)customData;
            previouslyEnabledPage.bindingContext.onActivated(true);
            frame.redraw();
        }

        public void onReload(File filename) {
            // Saved so the rebuilt page book reopens the same page in createWidgets.
            currentPageByName = pageBook.getCurrentPageName();
            // Full reload only when the viewer's own page file is reloaded.
            if (pageDataParser.getFilename().equals(filename)) {
                // Re-parse only if the file has changed.
                if (pageDataParser.isStale()) {
                    pageDataParser = pageDataCache.getParser(filename, fileLocator);
                }
                // A full rebuild happens even when the parser was not stale and was reused.
                reLoadPages();
            }
            // Else only one page needs updating.
            else {
                // For any other file only the page book reloads its page instead of a full
                // rebuild.
                pageBook.reloadPage();
            }
        }

        
        @Override
        public void onTitleChanged(String newTooltip, String oldTooltip) {
            if (titleChangeListener != null) {
                // Reports the bound title string with the current page title; needs titleBinding,
                // which createWidgets sets only when a parser exists.
                titleChangeListener.onTitleChange(titleBinding.getString(), pageBook.getCurrentPageTitle());
            }
        }

        
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            // Show or hide the table pages as per preferences
            if (showTablesAction != null && pageKeys != null) {
            
                // Runs only when developer tools made the action and pages exist.
                for (PageKey pageKey : pageKeys) {
                    IPageData page = pageKey.page;
                    // Only table pages without their own visibility binding follow the preference;
                    // other pages keep visibility from their bindings.
                    if (page instanceof TabularPage && page.getVisible() == null) {
                        showTablesAction.updateState(); // sets table show state as per preferences.
                        // setting 'true' shows, 'false' hides the page.
                        pageBook.setVisible(pageKey, showTablesAction.isChecked());
                    }
                }
            }
        }
            
        
        @Override
        public String getTargetGuid() {
            // Both action and help targets resolve to the model context's current name.
            return context.getCurrentName();
        }

        
        @Override
        public String getHelpTargetGuid() {
            return getTargetGuid();
        }
    }
    
    
    public TabbedPageBook getPageBook() {
        return pageBook;
    }
    
    
    private boolean isDeveloperToolsEnabled() {
        // Same preference key as isDevToolsEnabled, read on each call.
        return GraceUIPlugin.getDefault().getPreferenceStore().getBoolean("EnableGraceDevTools");
    }

    
    public String getName() {
        return (pageDataParser == null) ? null : pageDataParser.getName(); 
    }
    
    
    /**
     * Read each time a page is built, so setting it affects only pages built afterwards.
     */
    ICustomPageFactory customPageFactory = null;
    public void setCustomPageFactory(ICustomPageFactory pageFactory) {
        customPageFactory = pageFactory;
    }
    
    
    @Override
    public Control getControl() {
        // Null until createWidgets finds a container.
        return frame;
    }

    
    @Override
    public Object getInput() {
        // The input reported is the model context, not the page file.
        return context;
    }

    
    @Override
    public ISelection getSelection() {
        return this.currentSelection;
    }
    
    
    ISelection currentSelection;

    
    @Override
    public void refresh() {
        pageBook.refreshPage();
    }

    
    @Override
    public void setInput(Object input) {
        // Any other input type is ignored; a model context is paired with the path "." as its page
        // file.
        if (input instanceof IModelContext) {
            IModelContext modelContext = (IModelContext)input;
            this.setInput(new File("."), modelContext);
        }
    }

    
    @Override
    public void setSelection(ISelection selection, boolean reveal) {
        // Compared by reference, so an equal but distinct selection still fires an event.
        if (currentSelection != selection) {
            currentSelection = selection;
            fireSelectionChanged(new SelectionChangedEvent(this, currentSelection));
        }
    }

    
    /**
     * Shows the page with the given name, or remembers the name until the widgets are created.
     * 
     * @param pageName - can be null
     */
    public void setCurrentPageByName(final String pageName) {
        // Before widgets exist the name is only stored; createWidgets applies it when it finishes.
        if (pageBook == null) {
            currentPageByName = pageName;
        }
        else {
            Object selKey = null;
            if (pageName != null) {
                selKey = pageBook.findPageByName(pageName);
            }

            // If current page not in model, then just show the first page if it exists
            if (selKey == null && pageKeys != null && !pageKeys.isEmpty()) {
                if (pageBook.getCurrentPageName() == null) {
                    selKey = pageKeys.get(0);
                }
            }

            if (selKey != null) {
                pageBook.showPage(selKey);
            }
        }
    }
    
    
    /**
     * Get the name of the page being displayed.
     */
    public String getCurrentPageByName() {     
        // Before widgets exist the stored name is returned, so a value set earlier can be read
        // back.
        if (pageBook == null) {
            return currentPageByName;
        }
        else {
            return pageBook.getCurrentPageName();
        }
    }
    /**
     * Written by setCurrentPageByName before widgets exist and by onReload before a rebuild.
     */
    private String currentPageByName;
    

    /**
     * Called after a page is hidden, once the form has been reflowed.
     */
    public interface IPageChangeListener {
        public void onPageChange();
    }
    
    
    /**
     * Receives the bound title string and the current page's title.
     */
    public interface ITitleChangeListener {
        public void onTitleChange(String title, String page);
    }


    /**
     * Static form of the developer tools check for callers without a viewer instance.
     */
    public static boolean isDevToolsEnabled() {
        return GraceUIPlugin.getDefault().getPreferenceStore().getBoolean("EnableGraceDevTools");
    }
}
