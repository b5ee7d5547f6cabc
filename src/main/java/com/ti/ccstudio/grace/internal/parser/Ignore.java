/*
 * Swallows an element and what lies beneath it. The factory returns itself for any nested tag and
 * creates null instead of an element. The Ignore class gives every element method an empty body or
 * a null or false result, so an instance contributes no text, children, XML or widgets.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

/*
 * Element whose content is ignored; it produces no XML and no widgets.
 */
class Ignore implements IXmlDocumentElement {
    protected static class Factory implements IXmlDocumentElementFactory {
        @Override
        public IXmlDocumentElement createXmlDocumentElement(String tag, AttributeMap attributes, ParserContext context)
                throws XMLParseException {
            // Creates no element for the tag, whatever its attributes.
            return null;
        }

        @Override
        public IXmlDocumentElementFactory getFactory(String tag, AttributeMap attributes, IXmlDocumentElement parent,
                ParserContext context) throws XMLParseException {
            // The same factory answers for every child tag, so nested content goes through it as
            // well.
            return this;
        }
    }

    static IXmlDocumentElementFactory factory = new Factory();

    @Override
    public String toXmlString(final String tabs, final ParserContext context) {
        return null;
    }

    @Override
    public void createWidgets(ParentWindowStack parents, WidgetFactoryContext context) {
    }

    @Override
    public void addChild(IXmlDocumentElement child) {
    }

    @Override
    public void validate(ParserContext context) throws XMLParseException {
    }

    @Override
    public void addText(String text) throws XMLParseException {
    }

    @Override
    public String getTagName() {
        return null;
    }

    @Override
    public boolean canGrabHorizontalSpace() {
        return false;
    }

}
