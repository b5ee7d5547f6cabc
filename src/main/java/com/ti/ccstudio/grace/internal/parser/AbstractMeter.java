/*
 * Extends slider parsing with a gauge's label, labels, green and yellow limits, arc length, minor
 * tick count and rotation settings. label and labels are read before the slider's own attributes,
 * the numeric settings after them, and the rotation settings last. Writing follows the same order
 * and appends each numeric setting only when it differs from the default used when parsing it.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.IUriEnumeration;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.databinding.UriEnumeration;
import com.ti.ccstudio.grace.internal.databinding.UriString;

abstract class AbstractMeter extends AbstractSlider {

    /**
     * Created with each meter; parsing and writing of rotation settings are delegated to this
     * instance.
     */
    protected RotationAttributes rotateAttributes = new RotationAttributes();
    protected float greenLimit;
    protected float yellowLimit;
    protected IUriString label;
    protected IUriEnumeration labels;
    protected int arcLength;
    protected int minorTicks;

    protected static abstract class Factory extends AbstractSlider.Factory {
    }

    protected AbstractMeter() {
    }

    protected static final String GREEN_LIMIT  = "greenlimit";
    protected static final String YELLOW_LIMIT = "yellowlimit";

    protected static final String ARC_LENGTH    = "arcLength";
    protected static final String MINOR_TICKS   = "minorTicks";


    @Override
    protected void parseAttributes(AttributeMap attributes, ParserContext context)
            throws XMLParseException {
        this.label = UriString.asReadOnly.getAttribute("label", null, attributes);
        this.labels = UriEnumeration.asReadOnly.getAttribute("labels", null, attributes);
        super.parseAttributes(attributes, context);

        // Defaults are given as strings and the result is narrowed with a cast, so an absent
        // greenlimit yields 0.70f.
        this.greenLimit = (float) Validator.asFloat.getAttribute(GREEN_LIMIT,  "0.70", attributes);
        this.yellowLimit = (float) Validator.asFloat.getAttribute(YELLOW_LIMIT, "0.90", attributes);

        // Absent arcLength gives 240 and absent minorTicks gives 5.
        this.arcLength = (int) Validator.asInteger.getAttribute(ARC_LENGTH,    "240", attributes);
        this.minorTicks = (int) Validator.asInteger.getAttribute(MINOR_TICKS,   "5", attributes);

        this.rotateAttributes.parseAttributes(attributes, context);
    }

    @Override
    protected void addAttributesStrings(StringBuilder xmlText, ParserContext context) {
        xmlText.append(toAttributeString("label", this.label));
        xmlText.append(toAttributeString("labels", this.labels));
        super.addAttributesStrings(xmlText, context); // this is compulsory, not optional!
        this.rotateAttributes.addAttributesStrings(xmlText, context);

        // Compared against the parse default, so a limit read from "0.70" casts to 0.70f and is
        // left out, and re-parsing the output restores the same value.
        if (this.greenLimit != 0.70f) {
            xmlText.append(toAttributeString(GREEN_LIMIT, this.greenLimit));
        }

        if (this.yellowLimit != 0.90f) {
            xmlText.append(toAttributeString(YELLOW_LIMIT, this.yellowLimit));
        }

        if (this.arcLength != 240) {
            xmlText.append(toAttributeString(ARC_LENGTH, this.arcLength));
        }

        if (this.minorTicks != 5) {
            xmlText.append(toAttributeString(MINOR_TICKS, this.minorTicks));
        }
    }
}
