/*
 * Parses an "editbox" element that has a required "value" and an optional "display" format, and
 * writes them back out. It builds a bordered text field that is bound to the model through
 * ModelEditBox, and the display format chooses the radix used for that binding.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.databinding.UriString;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelEditBox;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelEditBoxPart;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.SWT;

/**
 * XMLTag for a editable text field control.
 */
class EditBox extends AbstractValue<IUriString> {

	protected static final String DISPLAY_FORMAT = "display"; 
	
	private static class Factory extends AbstractValue.Factory {

		@Override
		public AbstractXmlNode createXmlDocumentElement(String tag) {
			return new EditBox();
		}
	}

	static AbstractControl.Factory factory = new Factory();

	private EditBox() {
	}

	protected String displayFormat;
	
	@Override
	protected void parseAttributes(AttributeMap attrs, ParserContext context)
			throws XMLParseException {
		super.parseAttributes(attrs, context);
		// The "<required>" default marks "value" as an attribute that must be given.
		value = UriString.asValue.getAttribute("value", "<required>",  attrs);
		displayFormat = Validator.asString.getAttribute(DISPLAY_FORMAT, null, attrs);
	}

	@Override
	protected void addAttributesStrings(StringBuilder text, ParserContext context) {
		// On output, "value" is written before the base attributes and "display" after them.
		text.append(AbstractXmlNode.toAttributeString("value", value));
		super.addAttributesStrings(text, context);
		text.append(AbstractXmlNode.toAttributeString(DISPLAY_FORMAT, displayFormat));
	}
	
	@Override
	protected ModelControl<?, ?> createAdapter(ParentWindowStack parents, WidgetFactoryContext context) {


		ModelEditBox result = new ModelEditBox(context.getToolkit()
				.createText(parents.getParent(), "",
						getAlign() | SWT.BORDER),
				context.getModelContext(), value.getGuid());
		// The radix stays -1 when "display" is absent or is not one of the four known words. For
		// example, "hex" gives 16 and "octal" gives 8. The match is case-sensitive, so "Hex"
		// leaves -1.
		int radix = -1;

		if (displayFormat != null) {

			if (displayFormat.compareTo("hex") == 0) {
				radix = 16;
			} else if (displayFormat.compareTo("decimal") == 0) {
				radix = 10;
			} else if (displayFormat.compareTo("octal") == 0) {
				radix = 8;
			} else if (displayFormat.compareTo("binary") == 0) {
				radix = 2;
			}
		}
		result.bindValue(value, radix, context.getBindingContext());
		
		// The edit box part is registered only when the context has a managed form.
		if (context.getManagedForm() != null) {
			context.getManagedForm().addPart(new ModelEditBoxPart(result));
		}
		return result;
	}

	@Override
	protected boolean isBackgroundFillColor() {
		return true;
	}
	
	@Override
	protected String getDefaultLayoutAlignment() {
		// Unless the layout says otherwise, edit boxes stretch to fill the space they are given.
		return "stretch";
	}

	@Override
	protected int getLayoutWidthHint(int widthHint) {
		// A width hint of 0 is replaced by the display DPI value; any non-zero hint is kept as
		// given.
		return widthHint == 0 ? getDisplayDPI() : widthHint;
	}
}
