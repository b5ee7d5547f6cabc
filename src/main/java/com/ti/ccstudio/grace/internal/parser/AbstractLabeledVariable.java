package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.IUriBoolean;
import com.ti.ccstudio.grace.internal.databinding.UriBoolean;

/**
 * Abstract superclass for model objects that correspond to XML &lt;variable&gt;
 * elements that accept a boolean value at the same time as they have a label; 
 * in other words &lt;checkbox&gt; elements.
 */
abstract class AbstractLabeledVariable 
	extends	AbstractLabel 
{

	/** The value of the value attribute */
	protected IUriBoolean value;
	
	protected abstract static class Factory extends Label.Factory {
	}

	protected AbstractLabeledVariable() {
		super();
	}

	/* Parses the control attributes of this boolean variable. */
	protected void parseAttributes(AttributeMap attributes, ParserContext context)
			throws XMLParseException {
		super.parseAttributes(attributes, context);
		// The value is parsed as a boolean. The display attribute is disallowed, as for links.
		value = UriBoolean.asValue.getAttribute(VALUE, "<required>", attributes);
		attributes.explicitlyDisallowAttribute(DISPLAY_FORMAT);
	}

	/* Appends the attribute string for this control. */
	protected void addAttributesStrings(StringBuilder text, ParserContext context) {
		// The value is written before the label and common attributes.
		text.append(toAttributeString(VALUE, value));
		super.addAttributesStrings(text, context);
	}
}
