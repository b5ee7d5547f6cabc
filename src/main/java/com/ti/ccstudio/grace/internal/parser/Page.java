package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.databinding.UriString;
import com.ti.ccstudio.grace.ui.actions.ReloadPageAction;
import com.ti.ccstudio.grace.ui.actions.ViewPageSourceAction;
import com.ti.ccstudio.grace.ui.data.IPageData;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelComposite;
import com.ti.ccstudio.grace.ui.widgets.ColorRegistry;
import com.ti.ccstudio.grace.ui.widgets.FontRegistry;
import com.ti.ccstudio.grace.ui.widgets.ImageRegistry;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Represents the top-level page in the GUI Model.  The Page Object contains a
 * set of Controls.
 */
class Page extends AbstractPage {

    /** A Factory for this object */
    protected static class Factory extends AbstractPage.Factory {
        /** Registers the factories for the children of a page */
        protected Factory() {
            super();
            // These are the only child tags a page accepts through its factory.
            addXmlElementFactory( "control", Control.factory );
            addXmlElementFactory( "instance", Instance.factory );
            addXmlElementFactory( "color", Color.factory );
            addXmlElementFactory( "html", Html.factory );
        }

        /** Create an empty page object */
        protected AbstractXmlNode createXmlDocumentElement( String tag ) {
            return new Page( tag );
        }
    }

    /** Get an Factory to create Pages */
    static IXmlDocumentElementFactory factory = new Factory();

    /**
     * Name of the <code>bitmap</code> attribute in the &lt;page&gt; definition.
     */
    protected static final String BITMAP = "bitmap";

    /**
     * Name of the <code>DPI</code> attribute in the &lt;page&gt; definition.
     */
    protected static final String DPI = "DPI";

    /**
     * The default DPI, if none is supplied in the .gui file. Units = "dots per inch".
     */
    protected static final int DEFAULT_DPI = 96;

    /** HiMetric scaling factor */
    protected static final int HIMETRIC_DPI = 2540;

    /** The dots-per-inch (DPI) for the page.  A value of 0 is unscaled. */
    protected int dpi = 0;

    /**
     * The url of the bitmap to place in the background, or null if none is
     * specified.
     */
    private IUriString bitmap;

    /** Source for this page. */
    protected File sourceFile;
    
    /** 
     * Creates a Parser object containing a &lt;page&gt; tag.
     * @param tag Tag for this node.
     */
    protected Page( String tag ) {
       super(tag);
       this.children = new ArrayList< IXmlDocumentElement >( 5 );
    }

    /**
     * Sets the scale of the widget context from the page's DPI and the
     * screen's DPI.
     */
    private void setDPI( Composite parent, WidgetFactoryContext widgetContext ) {
        // If no branch sets a scale, the context keeps whatever scale it already had.
        float scale = 1.0f;
        final int screenDPI = parent.getDisplay ().getDPI ().x;

        if( this.dpi != 0 ) {
            // An explicit page DPI always sets a scale: a 120 DPI screen with a page DPI of 96
            // gives 1.25.
            scale = (float)screenDPI/(float)dpi;
            widgetContext.setScale( scale );
        } else {
            /*
             * Without a page DPI, scale relative to the default DPI, but only
             * if the page contents can be scaled.
             */
            if( screenDPI != DEFAULT_DPI && isScalable() ) {
                // Without a page DPI, scaling happens only off 96 DPI and only when the page can
                // scale: a 144 DPI screen gives 1.5.
                scale =  (float)screenDPI/(float)Page.DEFAULT_DPI;
                widgetContext.setScale(scale);
            }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public void createWidgets( ParentWindowStack parents,
            WidgetFactoryContext widgetContext ) {

        // Take the focus when the page is clicked.
        parents.getParent().addMouseListener(new MouseAdapter() {
            // Clicking empty page area moves keyboard focus to the page.
            public void mouseDown( MouseEvent e ) {
                ((Composite)e.widget).forceFocus();
            }
        });

        final FormToolkit toolkit = widgetContext.getToolkit();
        // Make a composite inside the parent.
        // Then create a set of children on top of that parent
        Composite parent = toolkit.createComposite( parents.getParent () );
        FormLayout layout = new FormLayout ();
        parent.setLayout( layout );
        
        // See if we have to set the zoom level
        this.setDPI(parent, widgetContext);

        // Create all the per-page resources for this page (font, color and
        // image registries).
        widgetContext.setFontRegistry( new FontRegistry (parent) );
        widgetContext.setColorRegistry( new ColorRegistry (parent) );
        widgetContext.setImageRegistry( new ImageRegistry (parent) );

        // Create the ModelComposite, used to draw the background image and
        // the hotlinks
        final ModelComposite hotlinks = new ModelComposite(parent, widgetContext.getModelContext(), widgetContext.getFileLocator(), widgetContext.getImageRegistry());
        // Add the developer actions to the context menu
        if (WidgetFactoryContext.isGraceDevToolsEnabled()) {
            // Developer actions appear only when dev tools are enabled. Reload is added only when
            // a reload listener exists.
            widgetContext.getContextMenuActions().add(new ViewPageSourceAction(sourceFile));
            if(widgetContext.getReloadListener()!=null)
                widgetContext.getContextMenuActions().add(new ReloadPageAction(widgetContext.getReloadListener(), sourceFile));
        }
        hotlinks.addPopupContextMenu(widgetContext.getContextMenuActions(), widgetContext.getContextMenuHandler());

        // Have the bitmap, if we have one, rendered behind the rest of the
        // control arrangements.
        if (bitmap != null) {
            // The background bitmap is added before any child widget exists, so it sits behind
            // them.
            hotlinks.addBitMap( 0,0,0,0,
                             null,null,null,
                             bitmap,
                             null,null,
                             widgetContext.getBindingContext());
        }
        // Set before the children are created, so that they can use the hotlink container.
        widgetContext.setHotlinkContainer(hotlinks);

        // Finally, render the remaining page objects
        super.createWidgets( new ParentWindowStack(parent), widgetContext );

        // Refresh the background image now that the widgets exist.
        hotlinks.refreshBackgroundImage();
    }

    /**
     * {@inheritDoc}
     */
    protected void parseAttributes( AttributeMap attributes,
       ParserContext context ) throws XMLParseException {
       super.parseAttributes( attributes, context );

       // Pull "bitmap", if it exists.
       this.bitmap = UriString.asImageFile.getAttribute( BITMAP,
                null, new String[]{ "image" }, false, attributes );

       // The flyout attribute is accepted but ignored.
       Validator.asString.getAttribute( "flyout", null, null, false, attributes );

       // The default "0" means no page DPI: getDPI reports 96, and scaling follows the screen-DPI
       // rule.
       this.dpi = (int)Validator.asInteger.getAttribute( DPI, "0", attributes );

       // The link attribute is accepted but ignored.
       UriString.asReference.getAttribute( "link", null, attributes );

       // An href attribute redirects the contents of this page to another
       // page definition, through an <instance>.
       IUriString instanceFile = UriString.asFile.getAttribute( Instance.HREF, 
       		   null, new String[]{ "instance" }, true, attributes );
       if (instanceFile != null) {
           Instance instance = new Instance();
           instance.parseAttributes(attributes, context);
           this.addChild( instance );
       }
       // Recorded for the view-source and reload actions.
       this.sourceFile = context.getFilename();
    }

    /**
    * Returns the resolved &lt;instance&gt; element in this page represents (i.e.
    * the true page definition we're supposed to use).
    *
    * @param parent Equivalent to the value of getParent() on the
    *      WidgetHandler object that owns us.  We need this here, because
    *      this information doesn't get registered with the correct model
    *      until it's time to create the widgets.
    * @param context Context for creating the widgets.  This contains all
    *        the helper objects related widget factory pattern.
    * @return The dereferenced page
    */
    public IPageData dereference(Composite parent, WidgetFactoryContext context) {
        // The first Instance is returned if it is the only child or it failed to load. Otherwise
        // the loop moves on to later children. An Html child sets the scale and replaces the page.
        for (IXmlDocumentElement child : children) {
            if (child instanceof Instance) {
                IPageData referencedPage = ((Instance)child).dereference(parent, context);
                if ((children.size() == 1) || (referencedPage instanceof ErrorPage)) {
                    return referencedPage;
                }
            } else if (child instanceof Html) {
                this.setDPI(parent, context);
                return ((Html)child).dereference(parent, context);
            }
        }
        return super.dereference(parent, context);
    }

    /**
     * Tests if the contents of this page can be scaled.
     *
     * @return true if safe to scale; when in doubt, this method returns a
     *    false value.
     */ 
    private boolean isScalable() {
        // Not scalable if any child bitmap refuses scaling, or if the page has its own background
        // bitmap.
        for(IXmlDocumentElement child : children) {
            if( child instanceof Bitmap ) {
                // See if this object can't be scaled
                if (!(((Bitmap)child).isScalable())) {
                    return false;
                }
            }
        }
        if (this.bitmap == null) {
            return true;
        }
        return false;
    }

    /**
     * Returns the dots-per-inch value used to scale this image.
     *
     * @return The DPI setting, or the default DPI if no DPI setting was given on the page.
     */
    public int getDPI() {
        // Zero is stored as "unset" but reported as the default of 96.
        if (this.dpi == 0) {
            return DEFAULT_DPI;
        }
        return this.dpi;
    }

    /**
     * Sets the DPI to use to scale text on this page.
     *
     * @param dpi The desired DPI, or 0 to go with the default DPI of the
     *    system.
     */
    public void setDPI( int dpi ) {
        this.dpi = dpi;
    }

    /**
     * {@inheritDoc}
     */
    protected void addAttributesStrings( StringBuilder xmlText, ParserContext context ) {
       super.addAttributesStrings( xmlText, context );
       
       // DPI is written only when non-zero, so an unset DPI round-trips as absent.
       if( this.dpi != 0 ) {
           xmlText.append( toAttributeString( DPI, Integer.toString( this.dpi )));
       }
       xmlText.append( toAttributeString( BITMAP, bitmap ));
    }


    /**
     *
     * @return The background bitmap, or null if one isn't defined.
     */
    public IUriString getBitmap() {
        return bitmap;
    }

    /**
     * Set the bitmap.
     *
     * @param bitmap New background bitmap.  Can be null.
     */
    public void setBitmap( IUriString bitmap ) {
        this.bitmap = bitmap;
    }

    public void validate( ParserContext context ) throws XMLParseException {
        // Only pages with several children are checked. A lone Html or Instance is allowed.
        if( children.size() > 1 ) {
            // An Html or an Instance must be the only child
            for(IXmlDocumentElement child : children) {
                if( child instanceof Html || child instanceof Instance ) {
                    StringBuffer text = new StringBuffer();
                    text.append( "<form><p>The &lt;" );
                    text.append( this.getTagName() );
                    text.append( "&gt; element may contain only a single &lt;" );
                    text.append( child.getTagName() );
                    text.append( "&gt; child.  Please remove this child, or remove all the other children.</p></form>" );
                    throw new XMLParseException( text.toString() );
                }
            }
        }

        super.validate( context );
    }

}
