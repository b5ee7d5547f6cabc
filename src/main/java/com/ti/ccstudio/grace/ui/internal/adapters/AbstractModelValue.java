package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.databinding.IBind;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IUriElement;
import com.ti.ccstudio.grace.internal.adapters.AbstractValueBindingsAdapter;

import org.eclipse.swt.widgets.Control;

/**
 * Generic model control for widgets like text fields.
 * <p>
 * This class provides an API to bind a GUI control (for value based widgets) to
 * grace data elements.
 *
 */
abstract class AbstractModelValue<T extends Control, V extends IBind, U extends IUriElement<V>, B extends AbstractValueBindingsAdapter<V, U>>
        extends ModelControl<T, B> {

    /**
     * Adapter Constructor
     *
     * @param control
     * @param bindingsAdapter
     */
    protected AbstractModelValue(T control, B bindingsAdapter) {
        super(control, bindingsAdapter);
    }

    /**
     * Bind the value for this Grace data element to the widget used to modify
     * this property or input.
     *
     * @param valueGuid
     * @param context
     */
    public void bindValue(U valueGuid,
            IBindingContext context) {
        // This adapter registers itself as the value listener, and dispose releases it through
        // unbindValue.
        getBindings().bindValue(valueGuid, context, this);
    }

    /**
     * Dispose underlying resources
     */
    @Override
    public void dispose() {
        super.dispose();
        // The value binding is released after the base-class resources.
        getBindings().unbindValue(this);
    }

}
