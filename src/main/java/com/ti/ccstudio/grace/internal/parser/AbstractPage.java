/*
 * Holds a page or flyout: its id, name, title, subtitle and enabled and visible conditions, with
 * child elements kept by the collection parent. The constructor fixes page or flyout from the tag,
 * and getTagName derives the written tag from that flag. parseAttributes reads id before the
 * parent's attributes and the rest after them; addAttributesStrings writes them in a fixed order.
 * getVisible may derive a file-existence condition from a single included instance when no visible
 * attribute is given.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.IUriBoolean;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.databinding.FileExistsOperator;
import com.ti.ccstudio.grace.internal.databinding.UriBoolean;
import com.ti.ccstudio.grace.internal.databinding.UriString;
import com.ti.ccstudio.grace.ui.data.IPageData;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.widgets.Composite;

public class AbstractPage extends AbstractXmlCollection implements IPageData {
    protected static abstract class Factory extends AbstractXmlCollection.Factory {

    }

    protected static final String NAME      = "name";
    protected static final String TITLE     = "title";
    protected static final String SUBTITLE  = "subtitle";    
    
    protected static final String FLYOUT   = "flyout";

    protected static final String VISIBLE   = "visible";
    protected static final String ENABLED   = "enabled";
    protected static final String ID        = "id";

    private String name;
    private String title;
    private String subtitle;
    /**
     * Raw visible attribute; null when absent, in which case getVisible may still return a derived
     * condition.
     */
    private IUriBoolean visible;
    private IUriBoolean enabled;
    /**
     * Set once in the constructor from the tag.
     */
    private boolean flyout;
    
    private String id;

    @Override
    protected void parseAttributes(AttributeMap attributes, ParserContext context)
            throws XMLParseException {
        this.id = Validator.asString.getAttribute(ID, null, attributes);

        super.parseAttributes(attributes, context);
        IUriString uriName = UriString.asReadOnly.getAttribute(NAME, null, attributes);
        // Name and title are kept as plain strings taken from the read-only bindings, or null when
        // the attribute is absent.
        this.name  = uriName == null ? null : uriName.toString();

        // "description" is passed as an extra name for the title attribute.
        uriName = UriString.asReadOnly.getAttribute(TITLE, null, 
                                                    new String[] {"description"}, true,
                                                    attributes);
        this.title = uriName == null ? null : uriName.toString();

        uriName = UriString.asReadOnly.getAttribute(SUBTITLE, null, attributes);
        this.subtitle = uriName == null ? null : uriName.toString();
        
        this.enabled = UriBoolean.asReadOnly.getAttribute(ENABLED, null, attributes);
        this.visible = UriBoolean.asReadOnly.getAttribute(VISIBLE, null, attributes);
    }

    protected AbstractPage(String tag) {
        // Only an exact "flyout" tag marks a flyout; any other tag, such as "page", does not.
        this.flyout = tag.compareTo(FLYOUT) == 0;
    }
    
    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getSubtitle() {
        return this.subtitle;
    }

    @Override
    public String getTitle() {
        return this.title;
    }
    
    @Override
    public String getTagName() {
        // Written tag comes from the flag rather than the parsed tag, so every non-flyout page
        // writes back as "page".
        return this.flyout ? FLYOUT : "page";
    }

    @Override
    protected void addAttributesStrings(StringBuilder xmlText, ParserContext context) {
        xmlText.append(toAttributeString(ID, this.id));
        xmlText.append(toAttributeString(NAME,     getName()));
        xmlText.append(toAttributeString(TITLE,    getTitle()));
        xmlText.append(toAttributeString(SUBTITLE, getSubtitle()));
        xmlText.append(toAttributeString(ENABLED,  this.enabled));
        xmlText.append(toAttributeString(VISIBLE,  this.visible));
    }
    
    /**
     * A page needs no resolving, so it returns itself whatever the parent and context are.
     */
    @Override
    public IPageData dereference(Composite parent, WidgetFactoryContext context) {
        return this;
    }

    @Override
    public boolean isFlyout() {
        return this.flyout;
    }

    /**
     * Setters change only the stored strings, which addAttributesStrings writes through the
     * getters.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    
    public IUriBoolean getVisible(){
        // All three tests must hold: no visible attribute, exactly one child, and that child an
        // Instance; two children or one non-Instance child return the plain visible field.
        if ((this.visible == null) && (this.children.size() == 1) && (this.children.get(0) instanceof Instance)) {
            // if this page has no explicit 'visible' attribute, and has a single <instance> with no
            // 'alt' attribute, then use that instance's href file as the visibility filter
            Instance includedPage = (Instance)this.children.get(0);
            if(includedPage.getAlt() == null){
                IUriString href = includedPage.getHref();
                if(href != null){
                    // A new operator is built on each call and not stored in visible, so
                    // addAttributesStrings still writes no visible attribute for such a page.
                    return new FileExistsOperator(href);
                }
            }
        }
        // Explicit attribute, or null when absent and no condition could be derived.
        return this.visible;
    }
    
    public IUriBoolean getEnabled() {
        return this.enabled;
    }
    
    public String getID() {
        return this.id;
    }

    
}
