package com.ti.ccstudio.grace.internal.parser;

//+---------------------------------------------------------------
/**
 * This class defines all the convenience methods relating to parsing XML document elements.
 */
abstract class AbstractXmlNode implements IXmlDocumentElement {
	/**
	 * This class defines methods used by all abstract factories relating to XML parsing.
	 */
	protected abstract static class Factory implements IXmlDocumentElementFactory {

		/**
		 * Default method called when adding an element defined with a matching tag.
		 * This is a function object for creating an XML node.
		 * @param tag XML tag element
		 * @param attributes set of key/pairs values from XML element tag
		 * @param parserContext contextual information describing the state of the parser
		 * @return FactoryXmlDocumentElement
		 * @throws XMLParseException
		 */
		@Override
		public IXmlDocumentElement createXmlDocumentElement (String tag, AttributeMap attributes, ParserContext parserContext)
				throws XMLParseException {
			AbstractXmlNode xmlNode = createXmlDocumentElement(tag);
			if (xmlNode != null) {
				attributes.setTagName(xmlNode.getTagName());
				xmlNode.parseAttributes(attributes, parserContext);
				String tagName = (parserContext.isVisioFile()) ? null : xmlNode.getTagName();
				String errorMessage = attributes.composeUnknownAttributesErrorMsg(tagName);
				if (errorMessage != null) {
					throw new XMLParseException(errorMessage);
				}
			}
			return xmlNode;
		}

		/**
		 * This factory is helpful by disallowing children in elements based on this factory.
		 *
		 */
		@Override
		public IXmlDocumentElementFactory getFactory(String tag, AttributeMap attributes, IXmlDocumentElement parent, ParserContext parserContext)
				throws XMLParseException {
			StringBuffer text = new StringBuffer();
			text.append("<form><p>Children are not permitted within a &lt;");
			text.append((parent == null) ? "null" : parent.getTagName());
			text.append("&gt; element.</p></form>");
			throw new XMLParseException(text.toString());
		}

		/**
		 * Create methods used to add a new node to the parent IXmlDocumentElement.
		 * @param tag tagName of the element
		 * @return AbstractXmlNode
		 */
		protected abstract AbstractXmlNode createXmlDocumentElement (String tag);

	}

	/* (non-Javadoc)
	 * @see com.ti.ccstudio.grace.internal.parser.IXmlDocumentElement#addChild(com.ti.ccstudio.grace.internal.parser.IXmlDocumentElement)
	 */
	@Override
	public void addChild(IXmlDocumentElement child)
			throws XMLParseException {
		// No implementation.  Override if child classes have children.
	}

	/**
	 * Populates object's field with map's key/value pairs.
	 * @param attributes set of key/pairs values from XML element tag
	 * @param parserContext contextual information describing the state of the parser
	 * @throws XMLParseException
	 */
	protected void parseAttributes (AttributeMap attributes, ParserContext parserContext)
			throws XMLParseException {
		// Do nothing.  Provide "nothing" code here so that class extenders don't have
		// to add.
	}

	/**
	 * This is the utility method for appending a value to an XML string.  If value is null
	 * or empty string, length of resulting string is zero.  Ie, the value is skipped.
	 * @param name name of attribute
	 * @param object object to get the string value of
	 * @return String to be appended to a XML string
	 */
	static String toAttributeString(String name, Object object) {
		String value;
		if (object != null &&
				(value = object.toString()) != null &&
				value.length() > 0) {
			return (new StringBuilder(" ")).append(name).
					append("=\"").
					append(toStringWithXmlEscapeChars(value)).
					append("\"").
					toString();
		} else {
			return "";
		}
	}

	/**
	 * This functions adds an escape character for all the offending characters
	 * in a string that interfere with creating an XML string.
	 * @param value String to translate and return; or if length is zero,
	 * or the string is null, return the value
	 * @return If not empty string, then a new String that has escape characters
	 * added; or simply the value in all other cases.
	 */
	static String toStringWithXmlEscapeChars(String value) {
		// The order of the translation is important to get correct translation.
     	if (value != null &&
     			value.length() > 0) {
	        value = value.replaceAll("&", "&amp;");
	        value = value.replaceAll("<", "&lt;");
	        value = value.replaceAll(">", "&gt;");
	        value = value.replaceAll("\"", "&quot;");
	        value = value.replaceAll("'", "&apos;");
     	}
        return value;
	}

	/**
	 * Translates or parses all the fields and its corresponding values into a XML String
	 * with the appropriate start and end tags.  Alternatively, the word "self-closing"
	 * can be used the hint at how to structure the output.
	 * @param indent is a String that represents the characters for the left edge indent
	 * @param parserContext contextual information describing the state of the parser
	 * @return XML fragment representing tag, its attributes, and its body
	 */
	public String toXmlString (String indent, ParserContext parserContext) {
		StringBuilder xmlText = new StringBuilder(indent);
	    String tag = getTagName();
		if (tag != null) {
			xmlText.append("<");
			xmlText.append(tag);
			addAttributesStrings(xmlText, parserContext);

			// Append tag body only if it has non-whitespace content
			String indent2 = indent + "  ";
			String body = getTagBody(indent2, parserContext);
			if (body == null || body.trim().equals("")) {
				// Self-closing tag
				xmlText.append("/>");
			} else {
				// Position '>' and body correctly
				xmlText.append(">");

				// Decide measure to determine whether to break a line
				if (body.length() + xmlText.length() < 80 && body.indexOf('\n') < 0) {
					// Write body on same line as '>' for small bodies
					xmlText.append(body);
				} else {
					// Write body on new line
					//  Add a newline only if not there already
					if (!body.startsWith("\n")) {
						xmlText.append("\n");
						xmlText.append(indent2);
					}
					xmlText.append(body);
					//  Add a newline only if not there already
					if (!body.endsWith("\n")) {
						xmlText.append("\n");
					}

					// Position close tag correctly
					xmlText.append(indent);
				}

		        // Close tag always on new line
		        xmlText.append("</");
		        xmlText.append(tag);
		        xmlText.append(">\n");
			}
		}
		return xmlText.toString();
	}

	/**
	 * Produces XML text for the tag body--the stuff inside the tag.
	 * The result is appended to tag in toXmlString() function.  If null
	 * is returned, a self-closing tag is produced.
	 * @param indent is a String that represents the characters for the left edge indent
	 * @param parserContext contextual information describing the state of the parser
	 * @return XML fragment representing tag, its attributes, and its body
	 */
	protected String getTagBody(String indent, ParserContext parserContext) {
		return null;
	}

	/**
	 * Returns the XML tag name.
	 * @return String representing the tag name
	 */
	public String getTagName() {
		return getClass().getSimpleName().toLowerCase();
	}

	/**
	 * Appends the attribute's value pair to the buffer.  It is left to the caller
	 * to know if this method was called in the correct order so that
	 * the format is grammatically correct from an XML perspective.
	 * @param xmlText is option string containing the buffer
	 * @param parserContext contextual information describing the state of the parser
	 */
	protected void addAttributesStrings(StringBuilder xmlText, ParserContext parserContext) {
		// By default, do nothing.  Override to append attributes' string
		return;
	}

	/* (non-Javadoc)
	 * @see com.ti.ccstudio.grace.internal.parser.IXmlDocumentElement#validate(com.ti.ccstudio.grace.internal.parser.ParserContext)
	 */
	@Override
	public void validate(ParserContext parserContext) throws XMLParseException {
	    // Do nothing.
	}

	/**
	 * This method is called generically from
	 * org.xml.sax.helpers.DefaultHandler#characters(char,int,int) that caused
	 * some classes of elements to throw exceptions if they received character
	 * text that was invalid.  This function helps ancestors determine what to
	 * do when they receive text.  In the parsing phase of the application, if
	 * a finction of an element does not expect to have text located as a
	 * characterData element in XML, then the element must throw an exception
	 * if text is received.  If the text looks like whitespace it is silently
	 * ignored.  This is typically the case where the widget is selecting text
	 * across a widget boundary.
	 * @param text String to be processed
	 * @throws XMLParseException
	 */
	@Override
	public void addText(String text) throws XMLParseException {
		// Only throw exception if there is text to throw.
		ignoreWhitespace(text);
	}

	/**
	 * This method handles the comparison of text to see if its empty;
	 * meaning it is only whitespace.  This robs return processing
	 * from addText().  Not sure whether its a benefit, but its only
	 * useful when the user selects text across the GUI from a CHECKBOX to
	 * a CODE tag; eg when the customer selects the text over an entire window,
	 * and applies cut or copy.
	 * @param text String to be examined
	 * @throws XMLParseException
	 */
	protected void ignoreWhitespace(String text)
			throws XMLParseException {
		if (!(text == null || text.trim().length() == 0)) {
			throw new XMLParseException("I was not expecting to find text in this <"+getTagName()+">element.");
		}
	}

  protected static final ParserContext toStringParserContext = ParserContext.createXmlContext(null);

  /**
   * Return XML fragment representing this tag and its attributes
   * @return String XML format
   */
  @Override
  public String toString() {
    StringBuilder xmlText = new StringBuilder();
    String tag = getTagName();
    if (tag != null) {
      xmlText.append("<");
      xmlText.append(tag);
      addAttributesStrings(xmlText, toStringParserContext);
      xmlText.append("/>\n");
    }
    return xmlText.toString();
  }

  /**
   * Returns true if the object can be part of a GridWrapLayout without forcing a new line
   * @return Boolean
   */
  public boolean canGrabHorizontalSpace() {
        return false;
  }

	
}
