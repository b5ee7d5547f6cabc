package com.ti.ccstudio.grace.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.databinding.IBind;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IDataFormatter;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IUriElement;

/**
 * Bind a model object to an attribute of an interface element.
 * 
 * @param <V>
 *            The class of binding required.
 * @param <U>
 *            The class of UriExpression that resolves to the binding class of
 *            V.
 */
public abstract class AbstractValueBindingsAdapter<V extends IBind, U extends IUriElement<V>>
		extends WidgetBindingsAdapter {
	
	/**
	 * Null while unbound; owned by this adapter and disposed in unbindValue.
	 */
	protected V modelAdapter;

	public AbstractValueBindingsAdapter(IModelContext context, String guid) {
		super(context, guid);
	}

	/**
	 * Bind a model to your attribute.
	 * 
	 * @param valueGuid
	 *            the uri expression for your attribute
	 * @param context
	 *            the binding context resolving relative expression to model
	 *            objects.
	 * @param listener
	 *            a change listener
	 */
	public void bindValue(U valueGuid, IBindingContext context,
			IModelChangedListener listener) {
		// do this first so that we properly handle a null valueGuid
		// which clears out ourselves from any bindings to the model.
		unbindValue(listener);
		// A null expression leaves the adapter unbound.
		if (valueGuid != null) {
			modelAdapter = valueGuid.bind(context);
			// bind may return null, and then no listener is registered.
			if (modelAdapter != null) {
				modelAdapter.addChangeListener(listener);
			}
		}
	}

	/**
	 * Remove reference to any bound model object.
	 * 
	 * @param listener
	 *            a change listener.
	 */
	public void unbindValue(IModelChangedListener listener) {
		// The listener is removed before dispose. Clearing the field makes a second unbind do
		// nothing.
		if (modelAdapter != null) {
			modelAdapter.removeChangeListener(listener);
			modelAdapter.dispose();
			modelAdapter = null;
		}
	}

	@Override
	protected boolean canEnableEdit() {
		// modelAdapter may be null here when nothing is bound.
		return context.isWritable(modelAdapter);
	}

	@Override
	public IDataFormatter getFormatter() {
		// A formatter is offered only when the bound model implements IDataFormatter; otherwise
		// null.
		if (modelAdapter instanceof IDataFormatter)
			return (IDataFormatter) modelAdapter;
		return null;
	}

}
