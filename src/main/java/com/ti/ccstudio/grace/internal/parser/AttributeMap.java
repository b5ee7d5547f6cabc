package com.ti.ccstudio.grace.internal.parser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.regex.Pattern;

/**
 * This class provides a unified way of processing attributes from a Java 
 * mapping class or DOM Node.  Eg, it unifies interoperability between 
 * the org.w3c.dom.Attr Node class and Attributes from the 
 * org.xml.sax.Attributes class.
 *
 * This class tries to provide common functions to deal with the common situations
 * encountered by GRaCE.
 */
abstract class AttributeMap {
	/**
	 * This IValidator prescribes an interface that must be implemented by all
	 * anonymous classes that conform to the semantics of the IValidator class.
	 * The intended purpose is for common validation routines.
	 */
	interface IValidator {
		/**
		 * This function returns a String describing what possible 
		 * values the validator can accept.  This is intended as help for when 
		 * something goes wrong.  An example might be, "The value can be red, blue or green."
		 * @return List of Strings or other beans to be processed
		 */
		String toHelpString();
	
		/**
		 * This is a less robust and less extensible functionality call toHelpString().  It equivalent 
		 * of returning toHelpString().tokenize(', '), but is a more extensible.
		 * @return ArrayList<String> of token values 
		 */
		ArrayList<String> getListofPossibleValues();
	}

    /**
     * This interface is to be implemented by both the AttributeMap 
     * subclass and the org.xml.sax.Attributes object class.
     */
    interface IAttribute {
        /**
         * @return String key value of Attributes object class
         */
        public String getNodeName ();

        /**
         * @return String value of Attributes object class
         */
        public String getNodeValue ();
    }
	
	/**
	 * The attribute names reported as expected, and the attribute names
	 * that have been consumed while parsing.
	 */
	private HashSet<String> allowableAttributes;
	private HashSet<String> usedAttributes;
	private String tagName;
	
	/**
	 * Initializes the attribute manager for this tag.  The
	 * tagname is used for user-friendly error reporting.  The
	 * default grammar is "attribute".
	 * @param tagName is the XML parser's tagname; 
	 * in particular, the returned tagName of 
	 * IXmlDocumentElement.getTagName()
	 */
	protected AttributeMap (String tagName) {
		setTagName(tagName);
		allowableAttributes = new HashSet<String>();
		usedAttributes = new HashSet<String>();
	}

	/**
	 * Returns Attr of requested XML key name of the object.
	 * @param name is the IAttribute key of the requested item
	 * @return IAttribute item of the Attr map
	 */
	abstract protected IAttribute getNamedItem (String name);

	/**
	 * Returns number of items in the map.
	 * @return integer value representing len of the Attributes container
	 */
	abstract protected int getLength ();

	/**
	 * Returns indexed item from the map.
	 * @param index is value of index
	 * @return IAttribute item indexed by the Attr map
	 */
	abstract protected IAttribute item (int index);

    /**
     * Returns the named attribute if it exists, otherwise returns the defaultValue
     * passed as an argument to this method.  This class also tracks whether the
     * attribute has been examined so that we can report illegal attributes when
     * we are finished parsing.
     * @param attribName name of attribute
     * @param defaultValue default value
     * @return value of the named attribute or defaultValue if it does not exist
     */
    String getNamedAttribute(String attribName, String defaultValue, IValidator schemeValidator) {
        return getNamedAttribute(attribName, null, true, defaultValue, schemeValidator);
    }

	/**
	 * This is a way to manually mark attributes that cannot be present.
	 * This is useful for preventative validation, because at present
	 * grammar only supports lengthening the grammar, as opposed to reducing
	 * the grammar.
	 * @param attribName is XML attribute to disable
	 */
	void explicitlyDisallowAttribute(String attribName) {
		IAttribute attr;
		if ((attr = getNamedItem(attribName)) != null) {
			usedAttributes.remove(attr.getNodeName());
		}
	}
	
	/**
	 * This is a way to manually mark attributes that we can parse,
	 * but yet we don't expect to be valid output. 
	 * @param attribName is XML attribute to hide
	 */
	void explicitlyHideAttribute(String attribName) {
		allowableAttributes.remove(attribName);
	}
	
	/**
	 * Composes the invalid attribute message with XML escape characters applied.
	 * @param attribName name of the invalid attribute
	 * @return escaped error message
	 */
	String composeInvalidAttributeFormErrMsg(String attribName) {
		return AbstractXmlNode.toStringWithXmlEscapeChars(composeInvalidAttributeErrMsg(attribName));
	}

	
    /**
     * Compose error string for when we have unrecognized attributes.
     * @param tagName tag name to mention in the message, or null to omit it
     * @return error message, or null if all attributes were recognized
     */
    String composeUnknownAttributesErrorMsg(String tagName) {
        if (getLength() > usedAttributes.size()) {
        	StringBuilder msg = new StringBuilder("");
            boolean multipleAttributeMismatch = getLength()-usedAttributes.size()>1;

            msg.append("<form><p>");
        	if (tagName != null) {
        		msg.append("For the &lt;");
        		msg.append(tagName);
        		msg.append("&gt; element, ");
        	}
            msg.append("I do not recognize the ");
            if (multipleAttributeMismatch) {
                msg.append("following ");
            	msg.append(getLabelForAttributes());
            	msg.append(":</p>");
            } else {
            	msg.append(' ');
            	msg.append(getLabelForAttribute());
            	msg.append(' ');
            }
            for (int i=0; i<getLength(); i++) {
                IAttribute attr = item(i);
                if (!usedAttributes.contains(attr.getNodeName())) {
                	msg.append(multipleAttributeMismatch ? "<li indent =\"25\" bindent=\"10\">" : "\"");
                	msg.append(attr.getNodeName());
                	msg.append(multipleAttributeMismatch ? "</li>" : "\"");
                }
            }
            msg.append(multipleAttributeMismatch ? "<p>" : ".  ");

            if (allowableAttributes.size()>0) {
                msg.append("To be honest, I was expecting one of the following ");
            	msg.append(getLabelForAttributes());
            	msg.append(":</p>");

            	for (String attribName : allowableAttributes) {
                	msg.append("<li indent =\"25\" bindent=\"10\">");
                    msg.append(attribName);
                	msg.append("</li>");
            	}
        	} else {
        		msg.append("To be honest, I wasn't expecting any more ");
            	msg.append(getLabelForAttributes());
            	msg.append(".  You should probably remove ");
                msg.append(multipleAttributeMismatch ? "these ones" : "this one");
            	msg.append("</p>");        		
        	}
            msg.append("</form>");

            return msg.toString();
        }
        return null;
    }

	/**
	 * Mark all the attributes as used.  This typically means
	 * that attributes map to objects that are instantiable or
	 * the criteria is so permissive that no attributes can fail.
	 * This is a way to permit and ignore irrelevant attributes.
	 */
	void touchAll() {	
		for (int i=getLength(); i-->0; ) {
        	usedAttributes.add(item(i).getNodeName());
        }
	}

	/**
	 * This triggers processing only attributes that match the pattern.
	 * @param p is compiled Pattern
	 */
	void touchIf(Pattern p) {
		for (int i=getLength(); i-->0; ) {
			String nodeName = item(i).getNodeName();
        	if (p.matcher(nodeName).matches()) {
        		usedAttributes.add(nodeName);
        	}
        }
	}	

	/**
	 * Appends all the key-value pairs in the AttributeMap to the buffer.
	 * This method is recursively-unaware.  It assumes the tag itself.
	 * @param xmlText buffer to append the attribute strings to
	 * @see toStringWithXmlEscapeChars
	 */
	void addAttributesStrings(StringBuilder xmlText) {
	    for (int i=0; i<getLength(); i++) {
	        IAttribute attr = item(i);
	        xmlText.append(AbstractXmlNode.toAttributeString(attr.getNodeName(), attr.getNodeValue()));
	    }
	}

	/**
	 * Prints out all the recognized key-value pairs in the AttributeMap.
	 * This method is recursively-unaware.  It assumes the tag itself.
	 * This string must be treated as a line or partial line, rather than
	 * a complete line.
	 * @return String representing this Attributes
	 * @see AbstractXmlNode.toAttributeString()
	 */
	public String toString()
	{
	    StringBuilder result = new StringBuilder();
	    addAttributesStrings(result);
	    return result.toString();
	}

	/**
	 * Composes boilerplate message to indicate a missing mandatory attribute.
	 * @param attribName is missing attribute
	 */
	void throwMissingRequiredAttributeErrMsg (String attribName)
			throws XMLParseException {
		StringBuffer msg = new StringBuffer();
		msg.append("I cannot find the ");
		composeAttributeLocation(msg, attribName);
		msg.append(".  I need this ");
		msg.append(getLabelForAttribute());
		msg.append(" to be present.");
		throw new XMLParseException(msg.toString());
	}

	/**
	 * Composes boilerplate message to indicate a invalid attribute. 
	 * @param attribName is attribute with invalid content
	 * @return String error message for invalid attribute content
	 */
	String composeInvalidAttributeErrMsg (String attribName) {
		StringBuffer msg = new StringBuffer();
		msg.append("The ");
		composeAttributeLocation(msg, attribName);
		msg.append(" is not valid.");
		return msg.toString();
	}

	/**
	 * This method formats the location of the attribute used to describe its
	 * location for compatible use by composeInvalidAttributeErrMsg() and
	 * throwMissingRequiredAttributeErrMsg().  The caller to this function has
	 * the authority to develop error completion sentence; this function has
	 * the main purpose of creating some useful information to describe the
	 * location of the attribute.
	 * @param msg is text string
	 * @param attribName is attribute name
	 */
	private void composeAttributeLocation(StringBuffer msg, String attribName) {
		msg.append(getLabelForAttribute());
		msg.append(" \"");
		msg.append(attribName);
		msg.append("\" for the element <");
		msg.append(tagName);
		msg.append(">");
	}

    /**********   USER METHODS TO OVERRIDE FOR UX *********************/

    /**
     * Returns label describing an attribute.
     * @return String label describing attributes
     */
    protected String getLabelForAttribute() {
        return "attribute";
    }

    /**
     * Returns label describing a set of attributes
     * @return String label describing attributes
     */
    protected String getLabelForAttributes() {
        return "attributes";
    }

    /**
     * Returns the attribute if found. If not found, the value defaultValue is
     * returned.
     * @param attribName name of attribute
     * @param altName alternative name for attribute before returning null
     * @param provideHelpOnError if continue error trace
     * @param defaultValue default value for the attribute
     * @param schemeValidator method to use to validate value of this attribute
     * @return value of the named attribute or defaultValue if it does not exist
     */
    String getNamedAttribute(String attribName, String [] altName, boolean provideHelpOnError, String defaultValue, IValidator schemeValidator) {
    	IAttribute namedItem = getNamedItem(attribName);
    	if (namedItem == null && altName != null) {
    		for (String alt: altName) {
	    		namedItem = getNamedItem(alt);
	    		if (namedItem != null)
	    			break;
    		}
    	}
    	if (namedItem!=null) {
    		usedAttributes.add(namedItem.getNodeName());
    		return namedItem.getNodeValue();
    	} else {
    		if (provideHelpOnError) {
    			allowableAttributes.add(attribName);
    		}
    		return defaultValue;
    	}
    }

    /**
     * setTagName name of XML element
     * @param xmlElementName name of XML element
     */
    void setTagName (String xmlElementName) {
    	tagName = xmlElementName;
    }

	public void throwValidationException (String msg) throws XMLParseException {
		throw new XMLParseException(msg);
	}

}
