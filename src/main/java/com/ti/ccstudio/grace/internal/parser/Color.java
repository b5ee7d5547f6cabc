package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.widgets.ColorRegistry;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

/**
 * An XML node representing colors containing color properties. 
 */
class Color extends AbstractXmlNode {
	/**
	 * Creates an empty node; its colors are filled in later by parseAttributes.
	 */
	protected static class Factory extends AbstractXmlNode.Factory {
		@Override
		protected AbstractXmlNode createXmlDocumentElement(String tag) {
			return new Color();
		}
	}

	static final Factory factory = new Factory();
	
	/**
	 * XML attribute names, default value, and parsing class for the
	 * <code>foreground</code>, <code>background</code> and <code>fill</code>
	 * color attributes.  Each attribute may hold a color value or the word
	 * &rdquo;default&ldquo;, which selects the default color.
	 */
	public static class Attributes {
	   /**
	    * The XML color attribute names and the keyword for the default color.
	    */
	   static final String FOREGROUND = "foreground";
	   static final String BACKGROUND = "background";
	   static final String FILL = "fill";
	   static final String DEFAULT = "default";

	   /**
	    * The current foreground, background, and fill colors.  The values 
	    * can be null or set to DefaultColor.
	    */
	   private java.awt.Color foreground;
	   private java.awt.Color background;
	   private java.awt.Color fill;

	   /**
	    * Marker for a color given as "default".  It is recognized by 
	    * identity, not by its value.
	    */
	   static final java.awt.Color DefaultColor = new java.awt.Color(0, 0, 0, 0); 

	   /**
	    * Parse the Color node's attributes as XML data.
	    *
	    * @param attrs
	    *           The XML node's attributes.
	    *
	    * @throws XMLParseException
	    */
	   protected void parseAttributes(AttributeMap attrs) 
	      throws XMLParseException {   
	      // A null default leaves an absent attribute as null, so addAttributesStrings later
	      // writes nothing for it.
	      foreground = Validator.asColor.getAttribute(FOREGROUND, null, attrs);
	      background = Validator.asColor.getAttribute(BACKGROUND, null, attrs);
	      fill = Validator.asColor.getAttribute(FILL, null, attrs);
	   } 

	   /**
	    * Append the colors to an XML attribute string.  
	    * 
	    * @param xmlText
	    *         The string used assemble a forms XML text.  This method 
	    *         adds its text to the end of parent XML text.
	    */
	   protected void addAttributesStrings(StringBuilder xmlText) {
	      if (foreground != null) {
	         // The check is by identity, so only the shared DefaultColor marker is written back as
	         // "default".
	         xmlText.append(toAttributeString(FOREGROUND, 
	              foreground == DefaultColor ? DEFAULT : ColorRegistry.toString(foreground)));
	      }
	      if (background != null) {
	         xmlText.append(toAttributeString(BACKGROUND,
	                background == DefaultColor ? DEFAULT : ColorRegistry.toString(background)));
	      }
	      if (fill != null) {
	         xmlText.append(toAttributeString(FILL, 
	                fill == DefaultColor ? DEFAULT : ColorRegistry.toString(fill)));
	      }
	   }
	   
	   /**
	    * Test if the foreground color has been set.
	    * 
	    * @return
	    */
	   public boolean hasForegroundColor() {
	      // This is true for the DefaultColor marker too, even though getForegroundColor then
	      // returns null.
	      if (foreground != null) {
	         return true;
	      }
	      else {
	         return false;
	      }
	   }

	   /**
	    * Test if the background color has been set.
	    * 
	    * @return
	    */
	   public boolean hasBackgroundColor() {
	      if (background != null) {
	         return true;
	      }
	      else {
	         return false;
	      }
	   }

	   /**
	    * Test if the fill color has been set.
	    * 
	    * @return
	    */
	   public boolean hasFillColor() {
	      if (fill != null) {
	         return true;
	      }
	      else {
	         return false;
	      }
	   }

	   /**
	    * Return the foreground color.  The value is null if the foreground
	    * color has not been set or is the default color.
	    * 
	    * @return
	    */
	   public java.awt.Color getForegroundColor() {
	      // The DefaultColor marker is mapped to null, so callers never see the transparent marker
	      // value.
	      return foreground == DefaultColor ? null : foreground;
	   }
	   /**
	    * Return the background color.  The value is null if the background
	    * color has not been set or is the default color.
	    * 
	    * @return
	    */
	   public java.awt.Color getBackgroundColor() {
	      return background == DefaultColor ? null : background;
	   }
	   /**
	    * Return the fill color.  The value is null if the fill color 
	    * has not been set or is the default color.
	    * 
	    * @return
	    */
	   public java.awt.Color getFillColor() {
	      return fill == DefaultColor ? null : fill;
	   }
	   
	   /**
	    * Null or empty text gives null, meaning unset. Only the exact, case-sensitive word
	    * "default" gives the shared marker. Any other text goes to ColorRegistry.parseRGB, which
	    * may throw NumberFormatException. java.awt.Color(int) ignores alpha, so parsed colors are
	    * opaque.
	    */
	   static java.awt.Color parseColorAttribute(String colorAttribute) throws NumberFormatException {
		   java.awt.Color color = null;
		   if (colorAttribute != null && colorAttribute.length() > 0) {
			   if (colorAttribute.compareTo(DEFAULT) == 0) {
				   color = DefaultColor;
			   }
			   else {
				   color = new java.awt.Color(ColorRegistry.parseRGB(colorAttribute));
			   }
		   }
		   return color;
	   }
	   
	   /**
	    * Set the foreground color from its text form.
	    *  
	    * @param foreColor
	    *         A foreground color, or "default".  An empty string or
	    *         null value sets the foreground color to null.  
	    * @throws NumberFormatException
	    */
	   public void setForegroundColor(String foreColor) throws NumberFormatException {
		   foreground = parseColorAttribute(foreColor);
	   }

	   /**
	    * Set the background color from its text form.
	    *  
	    * @param backColor
	    *         A background color, or "default".  An empty string or
	    *         null value sets the background color to null.  
	    * @throws NumberFormatException
	    */
	   public void setBackgroundColor(String backColor) throws NumberFormatException  {
		   background = parseColorAttribute(backColor);
	   }
	   
	   /**
	    * Set the fill color from its text form.
	    *  
	    * @param fillColor
	    *         A fill color, or "default".  An empty string or
	    *         null value sets the fill color to null.  
	    * @throws NumberFormatException
	    */
	   public void setFillColor(String fillColor) throws NumberFormatException  {
		   fill = parseColorAttribute(fillColor);
	   }
	}
	
	/**
	 * Global color attributes
	 */
	Attributes colorAttributes = new Attributes();
	
	/**
	 * Parse the Color node's attributes as XML data.
	 *
	 * @param attrs
	 *           The XML node's attributes.
	 *
	 * @param context
	 *           The parser context.
	 *
	 * @throws XMLParseException
	 */
	@Override
	protected void parseAttributes(AttributeMap attrs, ParserContext context) 
	   throws XMLParseException {
		// The base node attributes are parsed before the colors.
		super.parseAttributes(attrs, context);
		colorAttributes.parseAttributes(attrs);
	}
	
	@Override
	protected void addAttributesStrings(StringBuilder xmlText, 
	   ParserContext context) {
		super.addAttributesStrings(xmlText, context);
		colorAttributes.addAttributesStrings(xmlText);
	}
	
	public void createWidgets(ParentWindowStack parents, WidgetFactoryContext context) {
	   // A "default" attribute passes true here and null below, so the active color is explicitly
	   // reset. An absent attribute leaves the active color untouched.
	   if (colorAttributes.hasForegroundColor()) {
	      context.setActiveForegroundColor(
	          colorAttributes.getForegroundColor());
	   }
	   if (colorAttributes.hasBackgroundColor()) {
	      context.setActiveBackgroundColor(
	         colorAttributes.getBackgroundColor());
	   }
	   if (colorAttributes.hasFillColor()) {
	      context.setActiveFillColor(colorAttributes.getFillColor());
	   }
	}
	
	/**
	 * Used only by the factory.
	 */
	private Color() {
	}
	
	/**
	 * Unlike the setters, this does not treat "default" or empty text specially. Any non-null text
	 * goes straight to ColorRegistry.parseRGB.
	 */
	Color(String foreColor, String backColor, String fillColor) {
		if (foreColor != null) {
			colorAttributes.foreground = new java.awt.Color(ColorRegistry.parseRGB(foreColor));
		}
		if (backColor != null) {
			colorAttributes.background = new java.awt.Color(ColorRegistry.parseRGB(backColor));
		}
		if (fillColor != null) {
			colorAttributes.fill = new java.awt.Color(ColorRegistry.parseRGB(fillColor));
		}
	}
}
