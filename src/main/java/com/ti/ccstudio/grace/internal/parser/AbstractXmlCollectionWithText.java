package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

/*
 * Parent class for collection tags which:
 * 1) Permit text to be embedded
 * 2) Do not accept a context attribute
 */
abstract class AbstractXmlCollectionWithText extends AbstractXmlCollection {

    protected static abstract class Factory extends AbstractXmlCollection.Factory {

    }

    // special class to hold text: written back out as-is
    protected static class XmlTextNode extends AbstractXmlTextNode {

        @Override
        public void createWidgets(ParentWindowStack parents, WidgetFactoryContext context) {
        	// text nodes create no widgets
        }

        @Override
        public String toXmlString(String indent, ParserContext context) {
            // The text is written back exactly as collected, with no indent added.
            return getTagBody(indent, context);
        }
    }

    @Override
    public void addText(String text) throws XMLParseException {
        // Adjacent text chunks merge into the last text node, so one run of text stays one child.
        // Text after an element starts a new node.
        if (this.children.size() > 0) {
            IXmlDocumentElement last = this.children.get(this.children.size() - 1);
            if (last instanceof XmlTextNode) {
                last.addText(text);
                return;
            }
        }
        XmlTextNode textNode = new XmlTextNode();
        textNode.addText(text);
        addChild(textNode);
    }

    @Override
    protected void parseAttributes(AttributeMap attributes, ParserContext context)
            throws XMLParseException {
        super.parseAttributes(attributes, context);
        // These collections reject the context attribute.
        attributes.explicitlyDisallowAttribute(CONTEXT);
    }

}
