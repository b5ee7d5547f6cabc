package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.internal.adapters.LabelBindingsAdapter;

import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Defines a model label binding most often used with labels.
 * 
 */
public class ModelScrolledForm extends AbstractModelLabel<ScrolledForm, LabelBindingsAdapter> {
	
	/**
	 * Construct a ModelScrolledForm. This ModelLabel implementation
	 * sets the label text of the label to the current title of the
	 * form.
	 */
	public ModelScrolledForm(ScrolledForm control, IModelContext context) {
		// A null guid is passed, and the bound label text is the form's title.
		super(control, new LabelBindingsAdapter(context, null));
	}

	/**
	 * Get the associated label.
	 */
	@Override
	protected String getLabel() {
		return getControl().getText();
	}

	/**
	 * Set the associated label.
	 */
	@Override
	protected void setLabel(String titleText) {
		// Setting the text changes the title shown on the form.
		getControl().setText(titleText);
	}

}
