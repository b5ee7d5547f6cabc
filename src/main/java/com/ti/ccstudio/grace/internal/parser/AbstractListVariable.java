/*
 * Parses and writes back the attributes of a list-style control whose value is an integer index,
 * alongside label, value and text lists. parseAttributes reads labels first (passing ITEMS as an
 * extra name, and falling back to the "value" attribute), then values and text, and reads value
 * last because its default depends on labels, id and text. addAttributesStrings writes labels,
 * value, text and values before the parent's attributes. getGuid takes the first GUID found on
 * value, text or labels.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.IUriEnumeration;
import com.ti.ccstudio.grace.databinding.IUriInteger;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.databinding.UriEnumeration;
import com.ti.ccstudio.grace.internal.databinding.UriInteger;
import com.ti.ccstudio.grace.internal.databinding.UriString;

abstract class AbstractListVariable extends AbstractValue<IUriInteger> {

    /**
     * Label list; when neither LABELS nor ITEMS is given it is read from the "value" attribute
     * instead, with the "<required>" default.
     */
    protected IUriEnumeration labels;
    /**
     * Optional list of item values; null when the attribute is absent.
     */
    protected IUriEnumeration values;
    /**
     * Optional text binding; when present, the value attribute gets no "<required>" default.
     */
    protected IUriString text;

    protected static abstract class Factory extends AbstractValue.Factory {
    }

    protected AbstractListVariable() {
    }

    protected static final String LABELS = "labels";
    protected static final String ITEMS  = "items";
    protected static final String VALUES = "values";
    protected static final String TEXT   = "text";

    @Override
    protected void parseAttributes(AttributeMap attributes, ParserContext context)
            throws XMLParseException {
        super.parseAttributes(attributes, context);

        String defaultValue;

        this.labels = UriEnumeration.asReadOnly.getAttribute(LABELS,
                null,
                new String[] {ITEMS},
                true, attributes);
        if (this.labels == null) {
            this.labels = UriEnumeration.asReadOnly.getAttribute("value", "<required>", attributes);
        }
        this.values = UriEnumeration.asReadOnly.getAttribute(VALUES, null, attributes);
        this.text = UriString.asValue.getAttribute(TEXT, null, attributes);

        // value is optional only when labels and an id are present
        defaultValue = this.labels != null && this.id != null && this.id.length() != 0
                ? null : "<required>";

        // Example: no text, labels set, id "" gives defaultValue "<required>", because an empty id
        // counts as missing; with text present the default is null whatever labels and id hold.
        this.value = UriInteger.asIndex.getAttribute("value",
                this.text != null ? null : defaultValue,
                attributes);
    }

    @Override
    protected void addAttributesStrings(StringBuilder outputText, ParserContext context) {
        if (this.labels != null) {
            // labels is skipped when its text equals value's text, so labels filled from the
            // "value" attribute is not written twice; with value null, labels is always written.
            if (this.value == null ||
                    this.labels.toString().compareTo(this.value.toString()) != 0) {
                outputText.append(toAttributeString(LABELS, this.labels));
            }
        }
        outputText.append(toAttributeString("value", this.value));
        outputText.append(toAttributeString(TEXT, this.text));
        outputText.append(toAttributeString(VALUES, this.values));
        super.addAttributesStrings(outputText, context); // order of xmlText appends is important
    }


    /**
     * Takes the GUID from value first, then text, then labels. Returns null when none of them has
     * one.
     */
    protected String getGuid() {
        String craftedGuid = null;

        if (this.value != null)
        {
            /* Preferable to use value GUID if GUID is defined*/
            craftedGuid = this.value.getGuid();
        }

        if (craftedGuid == null && this.text != null)
        {
            /* If no GUID is defined on value, check text value */
            craftedGuid = this.text.getGuid();
        }

        if (craftedGuid == null && this.labels != null)
        {
            /* Last option, check label/items element */
            craftedGuid = this.labels.getGuid();
        }

        return craftedGuid;

    }

}
