/*
 * Adds a bound label to a list-binding adapter: on each model update the label is copied into the
 * widget first, then the list items and selection are refreshed by the superclass, and dispose
 * releases the label binding after the list bindings.
 */
package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.adapters.LabelledListBindingsAdapter;

import org.eclipse.swt.widgets.Control;

/**
 * Generic model binding for widgets that use label lists
 */
abstract class AbstractModelLabelledList<T extends Control, B extends LabelledListBindingsAdapter>
        extends AbstractModelList<T, B> {

    /**
     * @param control
     * @param bindingsAdapter
     */
    protected AbstractModelLabelledList(T control, B bindingsAdapter) {
        super(control, bindingsAdapter);
    }

    public void bindLabel(IUriString labelGuid, IBindingContext context) {
        getBindings().bindLabel(labelGuid, context, this);
    }

    @Override
    public void dispose() {
        super.dispose();
        getBindings().unbindLabel(this);
    }

    protected abstract String getLabel();

    protected abstract void setLabel(String labelText);

    @Override
    public void doUpdateWidgetFromObjectModel() {
        try {
            String newValue = getBindings().getLabel();
            String oldValue = getLabel();
            // A null model label leaves the widget untouched; a widget returning null from
            // getLabel always receives the new label.
            if (newValue != null && !newValue.equals(oldValue)) {
                setLabel(newValue);
            }
        } catch (Exception e) {
        }

        // Runs even when reading or setting the label fails, so the items and selection still
        // update.
        super.doUpdateWidgetFromObjectModel();
    }
}
