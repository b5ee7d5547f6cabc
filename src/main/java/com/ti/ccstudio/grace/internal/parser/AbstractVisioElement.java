/*
 * Base for elements that are kept and written back as XML but create no widgets. Parsing marks an
 * element deleted when its Del attribute is "1", and a deleted element writes nothing. Tag names
 * drop a leading "visio" prefix when written, and getChildValue reads a child's text as a number.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

public abstract class AbstractVisioElement extends ArbitraryXmlNode {
    
    protected static abstract class Factory extends ArbitraryXmlNode.Factory {
        Factory(boolean allowText, String[] attributeList, String[] tags,
                IXmlDocumentElementFactory[] factories) {
            super(allowText, attributeList, tags, factories);
        }

        Factory(boolean allowText, String[] attributeList) {
            super(allowText, attributeList);
        }

        Factory(boolean allowText) {
            super(allowText);
        }

    }
    
    private static final String VISIO = "visio";
    
    protected AbstractVisioElement(String tag, AbstractVisioElement.Factory factory) {
        super(tag, factory);
    }

    /**
     * Left empty so these elements add nothing to the user interface.
     */
    @Override
    public void createWidgets(ParentWindowStack parents, WidgetFactoryContext context) {
    }

    private boolean deleted = false;

    protected boolean isDeleted() {
        return this.deleted;
    }
    
    @Override
    protected void parseAttributes(AttributeMap attributes, ParserContext context)
            throws XMLParseException {
        super.parseAttributes(attributes, context);

        String del = Validator.asString.getAttribute("Del", null, attributes);
        // Only an exact "1" marks deletion; an absent attribute, "0" or "true" keep the element.
        this.deleted = del != null && del.compareTo("1") == 0;

    }

    @Override
    public String getTagName() {
        String name = super.getTagName();
        // Example: "visioShape" becomes "Shape", while "Shape" stays as it is.
        return name.startsWith(VISIO) ? name.substring(VISIO.length()) : name;
    }

    @Override
    public String toXmlString(String indent, ParserContext context) {
        // A deleted element produces an empty string instead of its markup.
        return isDeleted() ? "" : super.toXmlString(indent, context);
    }

    /**
     * Returns 0 when the child is missing, is not a text node, has null or empty text, or fails to
     * parse: "1.5" gives 1.5 and "abc" gives 0, since the exception is swallowed.
     */
    protected static double getChildValue(GenericXmlNode xForm, String childName) {
        IXmlDocumentElement child = xForm.getChildByName(childName);
        double value = 0d;
        if (child != null && child instanceof AbstractXmlTextNode) {
             String text = ((AbstractXmlTextNode) child).getText();
             if (text != null && text.length() > 0) {
                 try {
                     value = Double.parseDouble(text);
                 } catch (Exception e) {
                     // tolerate error
                 }
             }
        }
        
        return value;
    }
}
