package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.databinding.UriString;

/**
 * Abstract superclass for model objects that correspond to XML &lt;link&gt;
 * and &lt;label&gt; elements.
 */
abstract class AbstractLabel extends AbstractControl {
	
	/** The value of the label attribute, if present. */
	protected IUriString label;
	
	/** The value of the image attribute, if present. */
	protected IUriString image;
	
	/**
	 * Gets the value of the label attribute.
	 * 
	 * @return the label string.
	 */
	public IUriString getLabel() {
		return label;
	}

	/**
	 * Sets the value of the label attribute.
	 * 
	 * @param label is the label string.
	 */
	public void setLabel(IUriString label) {
		this.label = label;
	}

	 /** The value of the display attribute, if present. */
	protected String displayFormat;
		
	/* The names of various attributes. */
	protected static final String IMAGE = "image";
	protected static final String DISPLAY_FORMAT = "display";

	/** An abstract factory that can be used to parse XML files containing 
	 * nodes of the type created by this class. */
	protected abstract static class Factory extends AbstractControl.Factory {
	}

	/** Parses the control attributes of this label. */
	protected void parseAttributes(AttributeMap attributes, ParserContext context)
			throws XMLParseException {
		super.parseAttributes(attributes, context);
		// The label is parsed after the common control attributes. The extra name and flag are
		// passed straight to the validator.
		label = UriString.asReadOnly.getAttribute(LABEL, null, new String[]{"name"}, true, attributes);
		image = UriString.asFile.getAttribute(IMAGE, null, attributes);
		displayFormat = Validator.asString.getAttribute(DISPLAY_FORMAT, null, attributes);
	}

	/* Appends the attribute string for this control. */
	protected void addAttributesStrings(StringBuilder text, ParserContext context) {
		// Output order is label, image, the common attributes, and finally display.
		text.append(toAttributeString(LABEL, label));
		text.append(toAttributeString(IMAGE, image));
		super.addAttributesStrings(text, context);
		text.append(toAttributeString(DISPLAY_FORMAT, displayFormat));
	}

}
