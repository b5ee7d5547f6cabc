package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Control registration interface. This class maintains a list of UXP (XML) tags
 * that can be used to build controls contained in a page.
 */
class Control extends AbstractXmlNode {

	/**
	 * Picks the concrete control factory from the "type" attribute, not from the XML tag.
	 */
	static class Factory extends AbstractXmlNode.Factory {

		/**
		 * The list of recognized types of controls.
		 */
		private HashMap<String, IXmlDocumentElementFactory> factories;

		/**
		 * The list of alias names for the main controls that appear in legacy
		 * XML scripts.
		 */
		private HashMap<String, IXmlDocumentElementFactory> aliasFactories;

		/**
		 * The XML type attribute.
		 */
		private static final String TYPE = "type";

		/**
		 * Keys are lowercase, and lookup is an exact, case-sensitive HashMap.get. A type of
		 * "CheckBox" is therefore unknown.
		 */
		private Factory() {
			factories = new HashMap<String, IXmlDocumentElementFactory>();
			factories.put("checkbox", CheckBox.factory);
			factories.put("editbox", EditBox.factory);
			factories.put("spincontrol", SpinControl.factory);
			factories.put("droplist", DropList.factory);
			factories.put("listbox", ListBox.factory);
			factories.put("pushbutton", PushButton.factory);
			factories.put("radiobutton", RadioButton.factory);
			factories.put("label", Label.factory);
			factories.put("radiogroup", RadioGroup.factory);
			factories.put("hotspot", HotSpot.factory);
			factories.put("bitmap", Bitmap.factory);
			factories.put("hyperlink", HyperLink.factory);
			factories.put("infobox", InfoBox.factory);
			factories.put("togglebutton", ToggleButton.factory);
			factories.put("popupmenu", PopupMenu.factory);
			factories.put("knob", Knob.factory);
			factories.put("slider", Slider.factory);
			factories.put("gauge", Gauge.factory);
			factories.put("progressbar", ProgressBar.factory);
			factories.put("jumper", Jumper.factory);
			factories.put("imagedroplist", ImageDropList.factory);

			// Alias names for some of the controls.
			aliasFactories = new HashMap<String, IXmlDocumentElementFactory>();
			// Aliases are consulted only when the main table has no match. They are not listed in
			// the unknown-type message.
			aliasFactories.put("textbox", EditBox.factory);
			aliasFactories.put("spin", SpinControl.factory);
			aliasFactories.put("combobox", DropList.factory);
			aliasFactories.put("hotlink", HotSpot.factory);
		}

		/**
		 * Factory method used to create an XML collection element of a control.
		 * The XML type attribute must be one of the accepted control types.
		 * 
		 * @return A newly created control, or null if no attributes are given.
		 * @throws XMLParseException
		 *             if the type attribute is unknown.
		 */
		static IXmlDocumentElement createControl(String tag, AttributeMap attrs,
				ParserContext context) throws XMLParseException {
			// Use the generic UXP version to do the work.
			return ((Factory) factory).createXmlDocumentElement(tag, attrs,
					context);
		}

		/**
		 * Factory method used to create an XML collection element of a control.
		 * The XML type attribute must be one of the accepted control types.
		 * 
		 * @return A newly created control, or null if no attributes are given.
		 * @throws XMLParseException
		 *             if the type attribute is unknown.
		 */
		@Override
		public IXmlDocumentElement createXmlDocumentElement(String tag,
				AttributeMap attrs, ParserContext context)
				throws XMLParseException {

			// Null attributes produce no control and a null result.
			if (attrs != null) {
				// Get the type attribute.
				String type = Validator.asString.getAttribute(TYPE,
						"<required>", attrs);

				// Get the factory to create the requested control.
				IXmlDocumentElementFactory factory = factories.get(type);

				// If no factory could be found then check if included in the
				// alias list.
				if (factory == null) {
					factory = aliasFactories.get(type);
				}

				// Create the control if it was recognized.
				if (factory != null) {
					return factory.createXmlDocumentElement(tag, attrs,
							context);
				} else {
					// Reports the unknown type, listing the main control names.
					attrs.throwValidationException(composeUnknownTypeErrorMessage(type));
				}
			}
			return null;
		}
		
		/**
		 * Builds a form-text message listing the main control names. The list follows HashMap
		 * iteration order, which is unspecified.
		 */
		public String composeUnknownTypeErrorMessage(String type) {
			StringBuffer text = new StringBuffer();  
			text.append("<form><p>"); 
			text.append("I do not recognize the control with attribute ");
			text.append(TYPE); 
			text.append("=\""); 
			text.append(type); 
			text.append("\".  To be honest, I was expecting one of the " +
					"following types instead:");
			text.append("</p>"); 
			for (String name : factories.keySet()) {
				text.append("<li indent =\"25\" bindent=\"10\">");
				text.append(name); 
				text.append("</li>"); 
			}
			text.append("</form>"); 
			return text.toString();
		}


		/**
		 * Unused here, because creation needs the attributes to pick a factory.
		 */
		@Override
		protected AbstractXmlNode createXmlDocumentElement(String tag) {
			/* dummy method never called */
			return null;
		}

		HashMap<String, IXmlDocumentElementFactory> getFactories() {
			return factories;
		}
	}

	/**
	 * Public base factory which can create all known controls.
	 */
	static IXmlDocumentElementFactory factory = new Factory();

	/**
	 * This constructor makes all the default Control constructors private.
	 */
	private Control() {
	}

	public void createWidgets(ParentWindowStack parents, WidgetFactoryContext context) {

	}

	/**
	 * The element is created with the matched table key as its tag, not the Visio type name. An
	 * unmatched name gives null.
	 */
	static IXmlDocumentElement createVisioControl(String vdxTypeName, AttributeMap attrs,
			ParserContext context) throws XMLParseException {
		IXmlDocumentElement element = null;
		Map.Entry<String, IXmlDocumentElementFactory> entry = getFactoryEntryOfVisioControl(vdxTypeName);
		if(entry != null){
			String factoryName = entry.getKey();
			IXmlDocumentElementFactory factory = entry.getValue();
			element = factory.createXmlDocumentElement(factoryName, attrs, context);
		}			
		return element;
	}
	
	/**
	 * True when the Visio name contains any main or alias control key.
	 */
	static boolean isVisioControl(String vdxTypeName) {
		boolean isVisioControl = false;
		Map.Entry<String, IXmlDocumentElementFactory> entry = getFactoryEntryOfVisioControl(vdxTypeName);
		if(entry != null){
			isVisioControl = true;
		}
		return isVisioControl;
	}
	
	/**
	 * 
	 * @param vdxTypeName the type of visio control element for which to find a matching grace factory
	 * @return the grace factory entry for the visio type or null if no match found
	 */
	private static Map.Entry<String, IXmlDocumentElementFactory> getFactoryEntryOfVisioControl(String vdxTypeName) {
		//remove all spaces from the visio type
		vdxTypeName = vdxTypeName.replaceAll(" ", "");
		// Spaces are removed and the text is lowercased before the containment test. For example,
		// "Check Box 2" becomes "checkbox2", which matches "checkbox". "imagedroplist" contains
		// both "imagedroplist" and "droplist"; a key that contains the key matched so far wins.
		vdxTypeName = vdxTypeName.toLowerCase();

		// This cast only works because the static factory is always this Factory class.
		HashMap<String, IXmlDocumentElementFactory> factories = ((Factory) factory).getFactories();
		Map.Entry<String, IXmlDocumentElementFactory> match = null;
		for(Map.Entry<String, IXmlDocumentElementFactory> entry : factories.entrySet()){
			if (vdxTypeName.contains(entry.getKey()) && (match == null || entry.getKey().contains(match.getKey()))) {
				match = entry;
			}
		}
		if (match != null) {
			return match;
		}
		
		/* check aliases now */
		factories = ((Factory) factory).aliasFactories;
		// Reached only when no main key matched.
		for(Map.Entry<String, IXmlDocumentElementFactory> entry : factories.entrySet()){
			if (vdxTypeName.contains(entry.getKey())) {
				return entry;
			}
		}
		return null;
	}
}
