/*
 * Adds a left, top, width and height rectangle to the rotation attributes. Parsing reads the four
 * integers into pos before handing off to the rotation parsing. Writing emits only the non-zero
 * ones, then the rotation attributes.
 */
package com.ti.ccstudio.grace.internal.parser;

import org.eclipse.swt.graphics.Rectangle;

/** Adds position attributes to the rotation attributes of XML documents */
class TransformAttributes extends RotationAttributes
{
    protected static final String LEFT  = "left";
    protected static final String TOP   = "top";
    protected static final String WIDTH = "width";
    protected static final String HEIGHT = "height";

    /**
     * Set by parseAttributes or setPosition; addAttributesStrings reads its fields, so one of them
     * must run before writing.
     */
    Rectangle pos;
    
    @Override
    void parseAttributes(AttributeMap attributes, ParserContext context)
    throws XMLParseException
    {
        // Each missing coordinate or size defaults to 0, so an element with no position attributes
        // gets an empty rectangle at the origin.
        int left = (int)Validator.asInteger.getAttribute(LEFT,"0",attributes);
        int top = (int)Validator.asInteger.getAttribute(TOP,"0",attributes);
        int width = (int)Validator.asInteger.getAttribute(WIDTH,"0",attributes);
        int height = (int)Validator.asInteger.getAttribute(HEIGHT,"0",attributes);
        
        setPosition(new Rectangle(left,top,width,height));
        
        super.parseAttributes(attributes, context);
    }

    void setPosition(Rectangle pos)
    {
        this.pos = pos;
    }
    
    @Override
    void addAttributesStrings(StringBuilder xmlText, ParserContext context)
    {
        // Zero values are omitted, matching the "0" defaults used when parsing, so they read back
        // the same: left=5 with top=0 writes only left="5".
        if (pos.x != 0)
            xmlText.append(AbstractXmlNode.toAttributeString(LEFT,Integer.toString(pos.x)));
        if (pos.y != 0)
            xmlText.append(AbstractXmlNode.toAttributeString(TOP,Integer.toString(pos.y)));
        if (pos.width != 0)
            xmlText.append(AbstractXmlNode.toAttributeString(WIDTH,Integer.toString(pos.width)));
        if (pos.height != 0)
            xmlText.append(AbstractXmlNode.toAttributeString(HEIGHT,Integer.toString(pos.height)));
        super.addAttributesStrings(xmlText, context);
    }
}
