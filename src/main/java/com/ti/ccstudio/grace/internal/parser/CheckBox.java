package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.internal.adapters.ModelCheckBox;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A CHECKBOX represents a name-value pair with an two mutually exclusive states.
 * The value is a String representing the state of the CHECKBOX.
 */
class CheckBox extends AbstractLabeledVariable {
	private static class Factory extends AbstractLabeledVariable.Factory {
		@Override
		public AbstractXmlNode createXmlDocumentElement (String tag) {
			return new CheckBox();
		}
	}
	
	static AbstractControl.Factory factory = new Factory();
	
	private CheckBox() {
		super();
	}

	/**
	 * This creates a CHECKBOX, and wraps it as an adapter.  It
	 * creates the SWT widget, then creates the ModelCheckBox and binds
	 * its value, label and image.
	 * @param container is ParentWindowStack stack object
	 * @param context is WidgetFactoryContext
	 * @return ModelControl adapter or associated listeners
	 */	
	@Override
	protected ModelControl<?,?> createAdapter (ParentWindowStack container, WidgetFactoryContext context) {
		Composite parent = container.getParent();
		FormToolkit toolkit = context.getToolkit();
		Button checkbox = toolkit.createButton(parent, "", getAlign() | SWT.CHECK);

		/*
		 * If the contents is supposed to be transparent between multiple child screens
		 * then we must indicate that the child screen be transparent.
		 */
		if (parent.getBackgroundMode()==SWT.INHERIT_FORCE) {
			checkbox.setBackground(null);
		}
		
		ModelCheckBox result = new ModelCheckBox(checkbox, context.getModelContext(), value.getGuid());
		result.bindValue(value, context.getBindingContext());
		result.bindLabel(label, context.getBindingContext(), context.getPage());
		result.bindImage(image, context.getImageLocator(), context.getBindingContext());
		return result;
	}
}
