/*
 * Holds the per-page or per-dialog state that widget builders read while creating controls: the
 * model file and its locator, the form and toolkit, the binding and model contexts, registries,
 * the active font and colours, the scale and several listeners. Most members are plain setters and
 * getters. The constructors set the form and model context before initialize, because the file
 * locator built there receives the model context. A few helpers derive values: scaled rectangles
 * and points, AWT fonts sized from points to pixels, AWT colours parsed from strings and converted
 * to SWT through the registries, and a coalesced asynchronous reflow of the current page.
 */
package com.ti.ccstudio.grace.ui.widgets;

import com.ti.ccstudio.grace.adapters.EventManager;
import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.data.IFileLocator;
import com.ti.ccstudio.grace.data.IReloadListener;
import com.ti.ccstudio.grace.data.ModelFileLocator;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IUriBoolean;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.data.ImageLocator;
import com.ti.ccstudio.grace.internal.data.PageDataCache;
import com.ti.ccstudio.grace.ui.GraceUIPlugin;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelComposite;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.util.ArrayList;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * This factory contains all of the implementation that is specific to the
 * page/dialog level.
 * 
 */
public class WidgetFactoryContext {
    private PageDataCache parserFactory;

    /**
     * Constructs a new <code>WidgetFactoryContext</code> for the given file.
     */
    public WidgetFactoryContext(File filename) {
        // This constructor leaves the model context null, so the file locator is created without
        // one.
        initialize(filename);
    }

    /**
     * Constructs a new <code>WidgetFactoryContext</code> object given a
     * managed form and model context.
     * 
     * @param filename
     * @param managedForm
     * @param modelContext
     */
    public WidgetFactoryContext(File filename, IManagedForm managedForm,
            IModelContext modelContext) {
        // The model context must be set before initialize, which hands it to the new
        // ModelFileLocator; a later setModelContext only changes this class's field.
        setManagedForm(managedForm);
        setModelContext(modelContext);
        initialize(filename);
    }

    private void initialize(File filename) {
        setFilename(filename);
        setFileLocator(new ModelFileLocator(filename, modelContext));
    }

    /**
     * Returns false when the plugin's default instance is null, so it can be called outside a
     * running workbench.
     */
    public static boolean isGraceDevToolsEnabled() {
        if (GraceUIPlugin.getDefault() != null)
            return GraceUIPlugin.getDefault().getPreferenceStore().getBoolean(
                    "EnableGraceDevTools");
        else
            return false;
    }

    /**
     * The following class is used to hold information about the current page.
     */
    public static class ScrolledPage {
        /**
         * Form used by doReflow when no scrolled frame is set; while set, it also supplies the
         * toolkit.
         */
        private IManagedForm mForm;
        /**
         * Takes precedence over the form in doReflow.
         */
        private ScrolledFrame scrolledFrame;

        /**
         * True while a reflow request is queued.
         */
        boolean reflowPending = false;

        /**
         * Use ayncExec dispatching of the reflow event
         * 
         */
        private static final boolean delayedReflow = true;

        /**
         * This method Reflow ScrolledPage.
         */
        public void reflow() {
            // Requests made between two event-loop passes collapse into one: only the first queues
            // a runnable, and the rest return here until it runs.
            if (reflowPending) {
                return; // already requested
            }

            // Must be called on a UI thread, since Display.getCurrent() returns null on any other
            // thread.
            Display.getCurrent().asyncExec(new Runnable() {
                public void run() {
                    reflowPending = false; // in case doReflow will reset it
                    doReflow();
                }
            });
            // The flag is set after asyncExec returns, which still comes before the runnable,
            // because asyncExec runs it in a later event-loop pass.
            reflowPending = true;
        }

        /**
         * Either scrolledFrame or mForm must be set; the frame is used when both are.
         */
        final void doReflow() {
            if (scrolledFrame != null)
                scrolledFrame.reflow(true);
            else
                mForm.getForm().reflow(true);
        }
    }

    /**
     * One page record per context, shared with callers through getPage.
     */
    private ScrolledPage page = new ScrolledPage();
    FormToolkit toolkit;

    public void setToolKit(FormToolkit toolkit) {
        this.toolkit = toolkit;
    }

    public FormToolkit getToolkit() {
        // The managed form's toolkit wins over the one given to setToolKit whenever a form is set.
        return page.mForm == null ? toolkit : page.mForm.getToolkit();
    }

    public IManagedForm getManagedForm() {
        return page.mForm;
    }

    public void setManagedForm(IManagedForm iManagedForm) {
        page.mForm = iManagedForm;
    }

    public void setScrolledFrame(ScrolledFrame scrolledWindow) {
        page.scrolledFrame = scrolledWindow;
    }

    public ScrolledPage getPage() {
        return page;
    }

    private IModelContext modelContext;

    /**
     * Returns the <code>IModelContext</code> object for this factory
     * context.
     */
    public IModelContext getModelContext() {
        return modelContext;
    }

    /**
     * Sets the <code>IModelContext</code> object for this factory context.
     * 
     * @param model
     */
    public void setModelContext(IModelContext model) {
        this.modelContext = model;
    }

    /**
     * 1.0 means no scaling; the getScaled methods then return the argument object itself rather
     * than a new one.
     */
    private float scale = 1.0f;
    private ModelComposite hotlinks;
    private IFileLocator fileLookup;

    public Rectangle getScaledPosition(Rectangle pos) {
        if (scale == 1.0f)
            return pos;
        // Each field is scaled and rounded on its own; for example, scale 1.5 maps x=3, width=5 to
        // 5 and 8 (4.5 and 7.5 rounded), giving a right edge of 13 where round((3+5)*1.5) would
        // give 12.
        int left = Math.round(pos.x * scale);
        int top = Math.round(pos.y * scale);
        int width = Math.round(pos.width * scale);
        int height = Math.round(pos.height * scale);
        return new Rectangle(left, top, width, height);
    }

    public Point getScaledPoint(Point pos) {
        if (scale == 1.0f)
            return pos;
        int x = Math.round(pos.x * scale);
        int y = Math.round(pos.y * scale);
        return new Point(x, y);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return this.scale;
    }

    public void addHotLink(Rectangle pos, IUriBoolean visible,
            IUriBoolean enabled, IUriString tooltip, IUriString location,
            IUriString link, IUriString presentation) {
        // Hot links are dropped until setHotlinkContainer supplies a container; the position is
        // passed as given, without scaling.
        if (hotlinks != null)
            hotlinks.addBitMap(pos.x, pos.y, pos.width, pos.height, visible,
                    enabled, tooltip, location, link, presentation,
                    getBindingContext());
    }

    public void setHotlinkContainer(ModelComposite hotlinks) {
        this.hotlinks = hotlinks;
    }

    public IFileLocator getFileLocator() {
        return fileLookup;
    }

    public void setFileLocator(IFileLocator fileLookup) {
        this.fileLookup = fileLookup;
    }

    public ImageLocator getImageLocator() {
        // Builds a new ImageLocator on every call, pairing the current file locator with the image
        // registry.
        IFileLocator fileLocator = getFileLocator();
        if (fileLocator != null)
            return new ImageLocator(fileLocator, getImageRegistry());
        return null;
    }

    IReloadListener reloadListener = null;

    public IReloadListener getReloadListener() {
        return reloadListener;
    }

    public void setReloadListener(IReloadListener reloadListener) {
        this.reloadListener = reloadListener;
    }

    private File filename;

    /**
     * Returns the model file.
     */
    public File getFilename() {
        return filename;
    }

    /**
     * Sets the model file.
     * 
     * @param filename
     */
    public void setFilename(File filename) {
        this.filename = filename;
    }

    private IHyperlinkListener hyperLinkListener;

    /**
     * Returns the IHyperlinkListener object, creating it on first use.
     */
    public IHyperlinkListener getHyperLinkListener() {
        // Created on first call with the model context, binding context and locator current at
        // that time; later changes to those fields do not affect the cached listener.
        if (hyperLinkListener == null)
            hyperLinkListener = new HyperLinkListener(modelContext,
                    bindingContext, getFileLocator());
        return hyperLinkListener;
    }

    private ArrayList<IAction> contextMenuActions;

    public ArrayList<IAction> getContextMenuActions() {
        // Creates an empty list on first use so callers can add actions to the returned list
        // directly.
        if (contextMenuActions == null)
            contextMenuActions = new ArrayList<IAction>(4);
        return contextMenuActions;
    }

    public void setContextMenuActions(ArrayList<IAction> contextMenuActions) {
        this.contextMenuActions = contextMenuActions;
    }

    private IContextMenuListener contextMenuHandler;

    public IContextMenuListener getContextMenuHandler() {
        return contextMenuHandler;
    }

    public void setContextMenuHandler(IContextMenuListener listener) {
        this.contextMenuHandler = listener;
    }

    private EventManager scrollEventManager;

    public void setScrollListenerManager(EventManager scrollEventManager) {
        this.scrollEventManager = scrollEventManager;
    }

    public EventManager getScrollListenerManager() {
        return this.scrollEventManager;
    }

    public void setFontRegistry(FontRegistry fontRegistry) {
        this.fontRegistry = fontRegistry;
    }

    FontRegistry fontRegistry;

    Font activeFont = null;

    /**
     * Converts a point size to pixels for the default display, then reuses the active font if
     * name, size and style all match; a pitchSize of zero or less yields null.
     */
    public Font createFont(String fontName, int pitchSize, boolean bold,
            boolean italic) {
        if (pitchSize > 0) {
            // 72 is a typographic point conversion;
            int dpi = Display.getDefault().getDPI().y;
            // Example: 10 points at 96 dpi gives 10 / 72 * 96 = 13.33, plus 0.5, truncated to 13
            // pixels.
            pitchSize = (int) ((pitchSize / 72.0 * dpi) + 0.5);
            // Font.BOLD and Font.ITALIC are separate bits, so adding them gives bold italic; PLAIN
            // is used when neither is set.
            int style = ((bold) ? Font.BOLD : 0) + ((italic) ? Font.ITALIC : 0);
            if (style == 0)
                style = Font.PLAIN;
            if (activeFont != null
                    && activeFont.getFontName().compareTo(fontName) == 0
                    && activeFont.getSize() == pitchSize
                    && activeFont.getStyle() == style)
                return activeFont;
            // The new font is not stored as the active font; only setActiveFont does that.
            return new Font(fontName, style, pitchSize);
        }
        return null;
    }

    public Font getActiveFont() {
        return activeFont;
    }

    public void setActiveFont(Font font) {
        this.activeFont = font;
    }

    public void setColorRegistry(ColorRegistry colorRegistry) {
        this.colorRegistry = colorRegistry;
    }

    public ColorRegistry getColorRegistry() {
        return this.colorRegistry;
    }

    ColorRegistry colorRegistry;

    /**
     * Do the best you can with a couple of different color formats...
     * 
     * @param color
     */
    public Color createColor(String color) {
        // Null, empty and "default" mean no colour and give null; any other string goes to
        // ColorRegistry.parseRGB, and the AWT Color(int) constructor reads the result as red in
        // bits 16 to 23, green in 8 to 15 and blue in 0 to 7.
        if (color != null && color.length() > 0
                && color.compareTo("default") != 0) {
            int rgb = ColorRegistry.parseRGB(color);
            return new Color(rgb);
        }
        return null;
    }

    Color activeForegroundColor = null;

    public void setActiveForegroundColor(Color fgColor) {
        this.activeForegroundColor = fgColor;
    }

    public Color getActiveForegroundColor() {
        return this.activeForegroundColor;
    }

    Color activeBackgroundColor = null;

    public void setActiveBackgroundColor(Color bgColor) {
        this.activeBackgroundColor = bgColor;
    }

    public Color getActiveBackgroundColor() {
        return this.activeBackgroundColor;
    }

    Color activeFillColor = null;

    public void setActiveFillColor(Color fillColor) {
        this.activeFillColor = fillColor;
    }

    public Color getActiveFillColor() {
        return this.activeFillColor;
    }

    public org.eclipse.swt.graphics.Color convertColor(Color color) {
        // Only red, green and blue are passed on, so the alpha of the AWT colour is dropped; null
        // is returned without a registry or colour.
        if (colorRegistry != null && color != null) {
            return colorRegistry.createColor(color.getRed(), color.getGreen(),
                    color.getBlue());
        }
        return null;
    }

    public org.eclipse.swt.graphics.Font convertFont(Font font) {
        // Returns null when either the font or the font registry is missing.
        if (font != null && fontRegistry != null) {
            return fontRegistry.convertFont(font);
        }
        return null;
    }

    public void setParserFactory(PageDataCache parserFactory) {
        this.parserFactory = parserFactory;
    }

    /**
     * Returns a reference to the page data parser factory.
     */
    public PageDataCache getParserFactory() {
        return parserFactory;
    }

    private IBindingContext bindingContext = null;

    /**
     * Returns the <code>IBindingContext</code> object.
     */
    public IBindingContext getBindingContext() {
        return bindingContext;
    }

    /**
     * Sets the <code>IBindingContext</code> object.
     * 
     * @param bindingContext
     */
    public void setBindingContext(IBindingContext bindingContext) {
        this.bindingContext = bindingContext;
    }

    /**
     * Custom page factory.
     */
    private ICustomPageFactory customPageFactory = null;

    /**
     * Creates the custom page through the custom page factory.
     * 
     * @param pageGuid
     *            Model guid.
     * @return the custom page; null if no factory set.
     */
    public IWidgetFactory createCustomPage(String pageGuid) {
        // Returns null when no custom page factory is set, the same condition canSupportCustomPage
        // tests.
        if (customPageFactory != null) {
            return customPageFactory.createCustomPage(pageGuid);
        }

        return null;
    }

    /**
     * Returns true if a custom page factory exists.
     */
    public boolean canSupportCustomPage() {
        if (customPageFactory != null) {
            return true;
        }
        return false;
    }

    /**
     * Sets the custom page factory.
     * 
     * @param factory
     */
    public void setCustomPageFactory(ICustomPageFactory factory) {
        customPageFactory = factory;
    }

    private ISelectionProvider selectionProvider;

    public void setSelectionProvider (ISelectionProvider selectionProvider)
    {
        this.selectionProvider = selectionProvider;
    }

    public ISelectionProvider getSelectionProvider()
    {
        return this.selectionProvider;
    }

    private ImageRegistry imageRegistry = null;

    public ImageRegistry getImageRegistry() {
        return imageRegistry ;
    }
    
    public void setImageRegistry(ImageRegistry imageRegistry) {
        this.imageRegistry = imageRegistry;
    }
}
