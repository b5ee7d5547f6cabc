package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.databinding.UriString;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelRadioGroup;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Group;

/**
 * Abstract superclass of model objects that correspond to XML &lt;group&gt;
 * elements.
 */
abstract class AbstractGroup extends AbstractListVariable {
	/** The value of the label attribute */
	protected IUriString label;
	/** Style bits for items inside the group */
	private int buttonStyle;

	protected abstract static class Factory extends AbstractListVariable.Factory {
	}

	protected AbstractGroup(int buttonStyle) {
		// These style bits are combined with the horizontal alignment bits when the radio group
		// adapter is created.
		this.buttonStyle = buttonStyle;
	}

	/** Parses the control attributes of this group. */
	protected void parseAttributes(AttributeMap attributes, ParserContext context)
			throws XMLParseException {
		super.parseAttributes(attributes, context);
		// The label is read after the inherited attributes, so the align attribute is already
		// handled by the common parser.
		this.label = UriString.asReadOnly.getAttribute(LABEL, null, attributes);
	}

	/**
	 * Creates the radio group adapter for this control inside a new Group
	 * widget and binds its value, label, labels, values and text.
	 */
	protected ModelControl<?, ?> createAdapter(ParentWindowStack parents, WidgetFactoryContext context) {
		// Every call creates a fresh Group container under the current parent.
		Group group = new Group(parents.getParent(), SWT.NONE);
		ModelRadioGroup result = new ModelRadioGroup(group, context.getModelContext(),
				getGuid(), getAlign() | buttonStyle);
		result.bindValue(value, context
				.getBindingContext());
		result.bindLabel(label, context.getBindingContext());
		result.bindLabels(labels, context.getBindingContext(), context.getPage());
		result.bindValues(values, context.getBindingContext());
		result.bindText(text, context.getBindingContext());
		return result;
	}

	/* Appends the attribute string for this control. */
	protected void addAttributesStrings(StringBuilder text, ParserContext context) {
		// The label is written before all inherited attributes.
		text.append(toAttributeString(LABEL, label));
		super.addAttributesStrings(text, context);
	}
}
