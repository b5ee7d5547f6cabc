package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.internal.adapters.SliderBindingsAdapter;

import org.eclipse.swt.widgets.Control;

/**
 * Min, max and tick values go to the bindings adapter. The label and list-item hooks are no-ops,
 * so subclasses that show them must override.
 */
public abstract class AbstractModelSlider<T extends Control, B extends SliderBindingsAdapter>
        extends AbstractModelLabelledList<T, B>
{
    protected AbstractModelSlider(T control, B bindingsAdapter) {
        super(control, bindingsAdapter);
    }

    /**
     * Bind Minimum Value
     *
     * @param minValue
     * @param bindingContext
     */
    public void bindMinValue(int minValue, IBindingContext bindingContext) {
        this.getBindings().bindMinValue(minValue);
    }

    /**
     * Bind Maximum Value
     *
     * @param maxValue
     * @param bindingContext
     */
    public void bindMaxValue(int maxValue, IBindingContext bindingContext) {
        this.getBindings().bindMaxValue(maxValue);
    }

    /**
     * Bind Number of ticks
     *
     * @param ticks
     * @param bindingContext
     */
    public void bindTicks(int ticks, IBindingContext bindingContext) {
        this.getBindings().bindTicks(ticks);
    }

    @Override
    protected String getLabel() {
        // A null label makes any non-null model label count as changed, but setLabel discards it.
        return null;
    }

    @Override
    protected void setLabel(String labelText) {
       // nothing to do
    }

    @Override
    protected void setListItems(String[] listItems) {
        // nothing to do
    }

    /**
     * Null items make every update treat the list as changed, and setListItems discards the new
     * items.
     */
    @Override
    protected String[] getListItems() {
        // nothing to do
        return null;
    }

}
