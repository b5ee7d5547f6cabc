/*
 * Parses a Visio Shapes element, the container of Shape elements, and registers itself inside
 * Shape's factory so that Shape and Shapes nest inside each other to any depth. Its factory offers
 * no child factories while the context's current shape is a control, so the contents of a control
 * shape are not parsed.
 */
package com.ti.ccstudio.grace.internal.parser;

/**
 * 
 * A take on the {@code <Shapes>} XML element.
 *
 */
public class Shapes extends ArbitraryXmlNode {
    private static class Factory extends ArbitraryXmlNode.Factory {
        Factory() {
            super(false);
            addXmlElementFactory("Shape", Shape.factory);
            ((AbstractXmlCollection.Factory)Shape.factory).addXmlElementFactory("Shapes", this);
        }
        
        @Override
        protected AbstractXmlNode createXmlDocumentElement(String tag) {
            return new Shapes(tag, this);
        }
        
        /* (non-Javadoc)
         * @see com.ti.ccstudio.grace.internal.parser.AbstractXmlCollection.Factory#getFactory(java.lang.String, com.ti.ccstudio.grace.internal.parser.AttributeMap, com.ti.ccstudio.grace.internal.parser.IXmlDocumentElement, com.ti.ccstudio.grace.internal.parser.ParserContext)
         */
        @Override
        public IXmlDocumentElementFactory getFactory(String tag,
                AttributeMap attributes, IXmlDocumentElement parent,
                ParserContext context) throws XMLParseException {
            if (context instanceof VisioParserContext) {
                VisioParserContext visioContext = (VisioParserContext)context;
                Shape shape = visioContext.getVisioShape();
                // Returning null supplies no factory for the children of a Shapes element inside a
                // control shape; this relies on isControl already knowing the shape's name, which
                // Shape.parseAttributes sets.
                if (shape != null && shape.isControl(visioContext)) {
                    return null;
                }
            }
            return super.getFactory(tag, attributes, parent, context);
        }

    }

    static IXmlDocumentElementFactory factory = new Factory();
    
    /**
     * Constructor
     * 
     * @param elementTag
     * @param factory
     */
    protected Shapes(String elementTag, Factory factory) {
        super(elementTag, factory);
    }    
}
