package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.data.ChainedFileLocator;
import com.ti.ccstudio.grace.data.IFileLocator;
import com.ti.ccstudio.grace.data.ModelFileLocator;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.databinding.UriUtility;
import com.ti.ccstudio.grace.internal.data.PageDataCache;
import com.ti.ccstudio.grace.internal.data.PageDataParser;
import com.ti.ccstudio.grace.internal.databinding.UriString;
import com.ti.ccstudio.grace.ui.data.IPageData;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelReloadableFile;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import java.io.File;
import java.util.HashMap;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;

/**
 * Represents the &lt;instance&gt; element in the GUI
 * definition.
 */
class Instance extends AbstractXmlNode implements DisposeListener {

    /** An &lt;instance&gt; node doesn't have any child nodes. */
    protected static class Factory extends AbstractXmlNode.Factory {
        protected AbstractXmlNode createXmlDocumentElement(String tag) {
            return new Instance();
        }
    }

    /** Singleton instance of the factory for this class */
    static final IXmlDocumentElementFactory factory = new Factory();

    private IUriString href;
    private IUriString alt;

    /**
     * One href binding is kept per parent composite, so repeated dereferencing under the same
     * parent reuses it. The entry is removed and disposed when that parent is disposed.
     */
    private HashMap<Widget, ModelReloadableFile> hrefBindings;

    /** Name of the <code>href</code> attribute of the &lt;instance&gt; tag */
    protected static final String HREF = "href";

    /** Name of the <code>alt</code> attribute of the &lt;instance&gt; tag */
    protected static final String ALT = "alt";
    
    private PageDataCache pageDataCache = new PageDataCache(1);

    Instance() {
        this.hrefBindings = new HashMap<Widget, ModelReloadableFile>();
    }

    public void parseAttributes( AttributeMap attributes, ParserContext context )
            throws XMLParseException {
        href = UriString.asFile.getAttribute(HREF, "<required>",
                attributes);
        alt = UriString.asFile.getAttribute(ALT, null, attributes);

        // Reject alt values that are URIs other than file URIs.
        if (null != alt) {
            String altFilename = alt.toString();

            // Plain paths and file URIs pass. Only strings that parse as a URI with another scheme
            // are rejected.
            if (!UriUtility.isFile(altFilename)
              && UriUtility.isURI(altFilename)) {
                StringBuilder msg = new StringBuilder();
                msg.append(attributes.composeInvalidAttributeErrMsg(ALT));
                msg.append("  To be honest, I was expecting it to start with \"");
                msg.append("file:");
                throw new XMLParseException(msg.toString());
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    protected void addAttributesStrings(StringBuilder xmlText,
            ParserContext context) {
        xmlText.append(AbstractXmlNode.toAttributeString(HREF, href));
        xmlText.append(AbstractXmlNode.toAttributeString(ALT, alt));
    }

    /**
     * Gets the page referenced by this instance.
     *
     * @param hrefBinding Binding for the <code>href</code> attribute of the
     *        <code>instance</code> element
     * @param altBinding Binding for the <code>alt</code> attribute of the
     *        <code>instance</code> element
     * @param context Context for creating the widgets.  This contains all
     *        the helper objects related widget factory pattern.
     * @return The page, or a message explaining why the page couldn't be found
     *         instead
     */
    IPageData getReferencedPage(ModelReloadableFile hrefBinding,
            ModelReloadableFile altBinding, WidgetFactoryContext context) {
        // The alt binding is tried only when the href file is missing or yields no page. The
        // recursive call passes a null alt, so the fallback goes at most one level deep and cannot
        // loop.
        File path = hrefBinding.getFile();
        // No file yet: validation is still in progress
        if (path == null) { 
            // A null file is not treated as a failure, so the alt is not consulted here.
            return new MessagePage("Waiting for validation to complete ..."); 
        }else if( altBinding!=null && !path.exists()) {
            return getReferencedPage(altBinding, null, context);
        } else {
            try {
                IFileLocator fileLocator = new ModelFileLocator (path, context.getModelContext());
                
                PageDataParser parser = pageDataCache.getParser(path, fileLocator);
                // A file that parses but holds no pages is turned into a parse failure, so the alt
                // fallback and the ErrorPage path apply to it too.
                if (parser != null && parser.getPageCount() > 0) {
                    // The context's file locator is extended only on success, so a fallback page
                    // never inherits the locator of a file that failed.
                    context.setFileLocator(new ChainedFileLocator(fileLocator, context.getFileLocator()));
                    return parser.getPage(0);
                }
                throw new XMLParseException(this.composeNoPagesErrMsg());
            } catch (XMLParseException e) {
                if (altBinding != null) {
                    return getReferencedPage(altBinding, null, context);
                } else {
                    return new ErrorPage(path, e);
                }
            }
        }        
    }

    /**
     * Returns the instance page that this object references.
     *
     * @param parent Equivalent to the value of getParent() on the
     *      WidgetHandler object that owns us.  We need this here, because
     *      this information doesn't get registered with the correct model
     *      until it's time to create the widgets.
     * @param context Context for creating the widgets.  This contains all
     *        the helper objects related widget factory pattern.
     * @return The instance (initialized with the correct path to
     *      the child page)
     */
    IPageData dereference( Composite parent, WidgetFactoryContext context ) {
        IPageData referencedPageData = null;
        ModelReloadableFile hrefBinding = hrefBindings.get(parent);
        // The dispose listener is added only when the binding is first created, so each parent is
        // registered once however often it is dereferenced.
        if (hrefBinding == null) {
            hrefBinding = new ModelReloadableFile(context, href);              
            parent.addDisposeListener(this);
            hrefBindings.put(parent,hrefBinding);
        }
        // Unlike href, the alt binding is not cached. It is created fresh on every call and
        // disposed once the page has been dereferenced.
        ModelReloadableFile altBinding  = (this.alt == null ? null : new ModelReloadableFile(context, alt));
        referencedPageData = this.getReferencedPage(hrefBinding, altBinding, context);
        
        if (referencedPageData != null) {
            referencedPageData = referencedPageData.dereference(parent, context);
        }
        if(altBinding!=null)
            altBinding.dispose();
        return referencedPageData;
    }

    /**
     * Composes a string indicating that the file referenced by an &lt;instance&gt;
     * element doesn't contain any graphical pages.
     *
     * @return The message
     */
    private String composeNoPagesErrMsg() {
        StringBuilder msg = new StringBuilder();
        msg.append("The file \"");
        msg.append(this.href);
        msg.append("\" does not appear to have any graphical pages defined in it.");
        msg.append("  I was expecting to find at least one <");
        msg.append("page");
        msg.append("> definition.");
        return msg.toString();
    }

    /**
     * {@inheritDoc}
     */
    public void createWidgets( ParentWindowStack parents,
            WidgetFactoryContext context ) {
        IPageData referencedPageData = dereference(parents.getParent(), context);
        referencedPageData.createWidgets(parents, context);
    }
    
    /**
     * A widget got disposed.  Get rid of its bindings.
     *
     * {@inheritDoc}
     */
    public void widgetDisposed( DisposeEvent event ) {
        // The entry is removed before it is disposed, so a later dereference under an equal key
        // builds a new binding.
        ModelReloadableFile hrefBinding = hrefBindings.remove(event.widget);
        if (hrefBinding != null) {
            hrefBinding.dispose();
        }
    }
    
    /**
     * Returns the href binding for the &lt;instance&gt; element, or null if
     * none has been defined yet.
     *
     * @return The href binding, or null if none has been defined yet.
     */
    IUriString getHref() {
        return href;
    }

    /**
     * Returns the alt binding for the &lt;instance&gt; element, or null if
     * none has been defined yet.
     *
     * @return The alt binding, or null if none has been defined yet.
     */
    IUriString getAlt() {
        return alt;
    }

}
