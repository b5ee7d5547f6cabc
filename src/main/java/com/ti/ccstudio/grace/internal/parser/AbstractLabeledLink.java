package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.databinding.UriUtility;
import com.ti.ccstudio.grace.internal.databinding.UriString;

/**
 * Abstract superclass for model objects that correspond to XML &lt;link&gt;
 * elements.
 */
abstract class AbstractLabeledLink 
	extends	AbstractLabel 
{
	
	/** The value of the link attribute, if present. */
	protected IUriString link;
	
	/** The value of the page attribute, if present. */
	protected IUriString page;
	
	/* The names of various attributes. */
	protected static final String LINK = "link";
	protected static final String PAGE = "page";

	/** An abstract factory that can be used to parse XML files containing nodes
	 * of the type created by this class. */
	protected abstract static class Factory extends AbstractControl.Factory {
	}

	/* Protected constructor, to encourage use of abstract Factory provided by
	 * subclasses. */
	protected AbstractLabeledLink() {
		super();
	}

	/* Parses the control attributes of this link. */
	protected void parseAttributes(AttributeMap attributes, ParserContext context)
			throws XMLParseException {
		super.parseAttributes(attributes, context);
		link = UriString.asLink.getAttribute(LINK, null, attributes);
		page = UriString.asReadOnly.getAttribute(PAGE, null, attributes);
		// The display attribute was already read by the label parser. It is then disallowed for
		// links.
		attributes.explicitlyDisallowAttribute(DISPLAY_FORMAT);
	}

	/* Appends the attribute string for this control. */
	protected void addAttributesStrings(StringBuilder text, ParserContext context) {
		// A link that is not a URI is written with a ref: prefix, so foo becomes ref:foo. A null
		// link takes the plain branch.
		if (link != null && !UriUtility.isURI(link.toString())) {
			text.append(toAttributeString(LINK, "ref:"+link.toString()));
		} else 
			text.append(toAttributeString(LINK, link));
		text.append(toAttributeString(PAGE, page));
		super.addAttributesStrings(text, context);
	}
}
