package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.internal.adapters.MeterBindingsAdapter;
import com.ti.ccstudio.grace.ui.widgets.AbstractGaugeWidget;

/**
 * Gauge adapter. Labels and item lists go to the gauge's text and labels, while limits, arc length
 * and tick counts go to the bindings adapter.
 */
abstract class AbstractModelMeter<T extends AbstractGaugeWidget, B extends MeterBindingsAdapter>
        extends AbstractModelSlider<T, B> {

    /**
     * @param control
     * @param bindingsAdapter
     */
    protected AbstractModelMeter(T control, B bindingsAdapter) {
        super(control, bindingsAdapter);
    }

    /**
     * Bind green limit
     *
     * @param newLimit
     * @param bindingContext
     */
    public void bindGreenLimit(float newLimit, IBindingContext bindingContext) {
        // The binding context is unused here and in the other bind methods. Each value goes
        // straight to the bindings adapter.
        this.getBindings().bindGreenLimit(newLimit);
    }

    /**
     * Bind yellow end position
     *
     * @param newLimit
     * @param bindingContext
     */
    public void bindYellowLimit(float newLimit, IBindingContext bindingContext) {
        this.getBindings().bindYellowLimit(newLimit);
    }

    /**
     * Bind red end position
     *
     * @param newLimit
     * @param bindingContext
     */
    public void bindRedLimit(float newLimit, IBindingContext bindingContext) {
        this.getBindings().bindRedLimit(newLimit);
    }

    /**
     * Bind arc length
     *
     * @param arcLength
     * @param bindingContext
     */
    public void bindArcLength(int arcLength, IBindingContext bindingContext) {
        this.getBindings().bindArcLength(arcLength);
    }

    /**
     * Bind minor ticks
     *
     * @param minorTicks
     * @param bindingContext
     */
    public void bindMinorTicks(int minorTicks, IBindingContext bindingContext) {
        this.getBindings().bindMinorTicks(minorTicks);
    }

    /**
     * Overrides the slider's no-op so the gauge text shows the model label.
     */
    @Override
    protected void setLabel(String labelText) {
        getControl().setText(labelText);
    }

    @Override
    protected String getLabel() {
        return getControl().getText();
    }

    @Override
    public void initializeAdapter() {
        getControl().setArcLength(getBindings().getArcLength());
        getControl().setNumberTicks(getBindings().getTicks());
        getControl().setNumberMinorTicks(getBindings().getMinorTicks());
        // Slider init adapter needs to be called after.
        // It will call AbstractGaugeItem's setMinValue and setMaxValue,
        // which uses getTicks(). Therefore, it is necessary to have
        // the AbstractGaugeItem's getTicks() set before Slider's bind min and max.
        super.initializeAdapter();
    }

    /**
     * Overrides the slider's no-op so list items become the gauge labels.
     */
    @Override
    protected void setListItems(String[] listItems) {
        getControl().setLabels(listItems);
    }

    @Override
    protected String[] getListItems() {
        return getControl().getLabels();
    }
}
