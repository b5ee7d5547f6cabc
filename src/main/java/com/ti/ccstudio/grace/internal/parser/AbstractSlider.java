/*
 * Parses and writes an integer-valued control with a minimum, maximum and tick count.
 * parseAttributes reads the parent's attributes, then value with a "<required>" default, then
 * minValue, maxValue and ticks with defaults 0, 100 and 5. addAttributesStrings always writes
 * value, writes each setting only when it differs from its default, and appends the parent's
 * attributes last.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.IUriInteger;
import com.ti.ccstudio.grace.internal.databinding.UriInteger;

public abstract class AbstractSlider extends AbstractValue<IUriInteger> {

    protected static final String MIN_VALUE    = "minValue";
    protected static final String MAX_VALUE    = "maxValue";
    protected static final String TICKS       = "ticks";

    /**
     * Range and tick count are plain ints; neither the setters nor parsing compare minValue with
     * maxValue.
     */
    protected int minValue;
    protected int maxValue;
    protected int ticks;

    public int    getMinValue() { return minValue; }
    public void   setMinValue( int minValue ) { this.minValue = minValue; }
    public int    getMaxValue() { return maxValue; }
    public void   setMaxValue( int maxValue ) { this.maxValue = maxValue; }
    public int  getTicks() { return ticks; }
    public void setTicks( int ticks ) { this.ticks = ticks; }

    protected static abstract class Factory extends AbstractValue.Factory {
    }

    protected AbstractSlider() {
    }

    @Override
    protected void parseAttributes(AttributeMap attributes, ParserContext context)
            throws XMLParseException {
        super.parseAttributes(attributes, context);
        // Read with asValue, whereas list controls read their value with asIndex.
        this.value = 
                UriInteger.asValue.getAttribute("value", "<required>", attributes);

        this.minValue  = (int) Validator.asInteger.getAttribute(MIN_VALUE, "0", attributes);
        this.maxValue  = (int) Validator.asInteger.getAttribute(MAX_VALUE, "100", attributes);
        this.ticks    = (int) Validator.asInteger.getAttribute(TICKS, "5", attributes);
    }

    @Override
    protected void addAttributesStrings(StringBuilder xmlText, ParserContext context) {
        xmlText.append(toAttributeString("value", this.value));

        // Example: minValue 0 is left out and 10 is written, so parsing the output again yields
        // the same numbers in both cases.
        if (this.minValue != 0) {
            xmlText.append(toAttributeString(MIN_VALUE, this.minValue));
        }
        
        if (this.maxValue != 100) {
            xmlText.append(toAttributeString(MAX_VALUE, this.maxValue));
        }
        
        if (this.ticks != 5) {
            xmlText.append(toAttributeString(TICKS, this.ticks));
        }
        
        super.addAttributesStrings(xmlText, context); // this is compulsory, not optional!
    }
}
