/*
 * Holds a widget's rotation and flip settings from the rotate, flipHorz and flipVert attributes;
 * parseAttributes fills the three fields and addAttributesStrings writes them back, converting the
 * angle between XML degrees and in-memory radians.
 */
package com.ti.ccstudio.grace.internal.parser;

/**
 * Parse attributes applicable to rotating a widget.
 *
 */
class RotationAttributes {

    // Rotate Attributes
    static final double RADS = Math.PI / 180.0;

    protected static final String ROTATE       = "rotate";
    protected static final String FLIP_X       = "flipHorz";
    protected static final String FLIP_Y       = "flipVert";

    /**
     * Angle in radians; zero means no rotation, and then no rotate attribute is written.
     */
    float angle     = 0.0f;
    boolean flipX   = false;
    boolean flipY   = false;

    void parseAttributes(AttributeMap attributes,ParserContext context)
        throws XMLParseException
    {
        // parse Rotate Attributes (degrees in XML, radians in memory)
        angle   = (float) (RADS * Validator.asFloat.getAttribute(ROTATE, "0.0", attributes));
        flipX   = Validator.asBoolean.getAttribute(FLIP_X, "false", attributes);
        flipY   = Validator.asBoolean.getAttribute(FLIP_Y, "false", attributes);
    }

    void addAttributesStrings(StringBuilder xmlText,ParserContext context) {
        // Add text for rotation attributes
        if (angle != 0) {
            // Dividing by RADS turns radians back into degrees, so rotate="90", held as about
            // 1.5708, is written out in degrees again.
            xmlText.append(AbstractXmlNode.toAttributeString(ROTATE, Float.toString((float) (angle / RADS))));
        }

        xmlText.append(AbstractXmlNode.toAttributeString(FLIP_X, ((flipX)?"true":null)));
        xmlText.append(AbstractXmlNode.toAttributeString(FLIP_Y, ((flipY)?"true":null)));
    }
}
