package com.ti.ccstudio.grace.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IDataFormatter;
import com.ti.ccstudio.grace.databinding.IDataPersistence;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.databinding.UriString;

/**
 * Bind a model object to the label of an interface element.
 */
public class LabelBindingsAdapter extends WidgetBindingsAdapter {

	/**
	 * Null while no label is bound; getLabel then falls back to the inherited label.
	 */
	protected IModelString labelAdapter;

	public LabelBindingsAdapter(IModelContext context, String guid) {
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
		// -1 means no radix is applied.
		bindLabel(labelGuid, -1, context, listener);
	}

	/**
	 * Bind a model to your label.
	 * 
	 * @param labelGuid
	 *            the uri expression for your label
	 * @param radix
	 *            the radix for the bound label; ignored unless positive.
	 * @param context
	 *            the binding context resolving relative expressions to model
	 *            objects.
	 * @param listener
	 *            a change listener
	 */
	public void bindLabel(IUriString labelGuid, int radix,
			IBindingContext context, IModelChangedListener listener) {
		// The old binding is released first so its model stops notifying the listener.
		if (labelAdapter != null) {
			unbindLabel(listener);
		}
		labelAdapter = UriString.bind(labelGuid, context, listener);
		// The radix is set only when binding succeeded and the radix is positive; zero or negative
		// leaves the context's radix untouched.
		if (labelAdapter != null && radix > 0) {
			context.setRadix(labelAdapter, radix);
		}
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
		if (labelAdapter != null)
			return labelAdapter.getString();
		return super.getLabel();
	}

	@Override
	public IDataFormatter getFormatter() {
		// A formatter is offered only when the label model implements IDataFormatter; otherwise
		// null.
		if (labelAdapter instanceof IDataFormatter)
			return (IDataFormatter) labelAdapter;
		return null;
	}
	
	@Override
	public void bindIdentifier(String id, IBindingContext bindingContext, IModelChangedListener listener) {
		// The widget id reaches the label model only if that model supports persistence. This
		// happens before the inherited identifier binding runs.
		if (id != null && labelAdapter != null && labelAdapter instanceof IDataPersistence) {
			((IDataPersistence)labelAdapter).setWidgetId(id);
		}
		super.bindIdentifier(id, bindingContext, listener);
	}
}
