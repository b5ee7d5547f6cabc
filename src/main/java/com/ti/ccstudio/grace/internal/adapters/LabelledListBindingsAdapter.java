package com.ti.ccstudio.grace.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.databinding.UriString;

/**
 * A list may have a label.
 */
public class LabelledListBindingsAdapter extends ListBindingsAdapter {

	/**
	 * Kept apart from the list's own bindings, so the label can be bound and released on its own.
	 */
	protected IModelString labelAdapter;
	
	public LabelledListBindingsAdapter(IModelContext context, String guid) {
		super(context, guid);
	}

	
	/**
	 * Bind a model to your label.
	 * 
	 * @param labelGuid
	 *            the uri expression for your label
	 * @param context
	 *            the binding context resolving relative expressions to model
	 *            objects.
	 * @param listener
	 *            a change listener
	 */
	public void bindLabel(IUriString labelGuid, IBindingContext context,
			IModelChangedListener listener) {
		// The old label binding is released first so its model stops notifying the listener.
		if (labelAdapter != null) {
			unbindLabel(listener);
			labelAdapter = UriString.unbind(labelAdapter, listener);
		}
		labelAdapter = UriString.bind(labelGuid, context, listener);
	}

	/**
	 * Remove reference to any bound model object.
	 * 
	 * @param listener
	 *            a change listener.
	 */
	public void unbindLabel(IModelChangedListener listener) {
		labelAdapter = UriString.unbind(labelAdapter, listener);
	}

	@Override
	public String getLabel() {
		// A bound label model takes precedence over the inherited label.
		if (labelAdapter != null)
			return labelAdapter.getString();
		return super.getLabel();
	}
	
}
