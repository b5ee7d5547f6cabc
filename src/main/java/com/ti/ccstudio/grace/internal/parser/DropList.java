/*
 * Builds the widget for the "droplist" control type: a read-only SWT Combo whose value, labels,
 * values and text are bound to the model through a ModelDropList adapter.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelDropList;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;

/**
 * XML tag for a DropList control.
 */
class DropList extends AbstractListVariable {

	private static class Factory extends AbstractListVariable.Factory {

		@Override
		public AbstractXmlNode createXmlDocumentElement(String tag) {
			return new DropList();
		}
	}

	static AbstractControl.Factory factory = new Factory();
	
	
	private DropList() {
	}


	@Override
	protected ModelControl<?, ?> createAdapter(ParentWindowStack parents,
			WidgetFactoryContext context) {
		// READ_ONLY lets the user pick only from the listed items, and the alignment bits from
		// getAlign() are combined with a border.
		Combo combo = new Combo(parents.getParent(), getAlign()
				| SWT.BORDER | SWT.READ_ONLY);
		combo.setVisibleItemCount(10); // Hard coded number of visible items

		context.getToolkit().adapt(combo);
		// The last argument is true for every alignment except SWT.RIGHT. For example, left or
		// center alignment passes true.
		ModelDropList result = new ModelDropList(combo, context.getModelContext(), getGuid(), getAlign() != SWT.RIGHT);
		// All four bindings use the same binding context; the labels binding also takes the page.
		result.bindValue(value, context.getBindingContext());
		result.bindLabels(labels, context.getBindingContext(), context.getPage());
		result.bindValues(values, context.getBindingContext());
		result.bindText(text, context.getBindingContext());

		return result;
	}

	@Override
	protected boolean isBackgroundFillColor() {
		return true;
	}
}
