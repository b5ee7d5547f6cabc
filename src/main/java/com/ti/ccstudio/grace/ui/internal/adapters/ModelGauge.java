package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.internal.adapters.MeterBindingsAdapter;
import com.ti.ccstudio.grace.ui.widgets.GaugeWidget;

/**
 * Meter adapter for a GaugeWidget, which holds a float value.
 */
public class ModelGauge extends AbstractModelMeter<GaugeWidget, MeterBindingsAdapter> {

    
    /**
     * Creates a ModelGauge in the given control, context, and guid
     * 
     * @param control GaugeWidget - This attaches to the given control
     * @param context - IModelContext - This provides a model context for adaption
     * @param guid String - This is the guid of the object
     */
    public ModelGauge(GaugeWidget control,
                           IModelContext context,
                           String guid) {
        super(control, new MeterBindingsAdapter(context, guid));
    }
    
    @Override
    protected int getSelection() {
        // The widget holds a float; the bindings convert between it and the integer selection used
        // by the meter base class.
        return getBindings().fromFloatValue(getControl().getValue());
    }

    @Override
    protected void setSelection(int newValue) {
        getControl().setValue(getBindings().toFloatValue(newValue));
    }

    @Override
    public void initializeAdapter() {
        GaugeWidget control = getControl();       
        // TODO - add guids to color red/yellow/green
        
        control.setLimits(getBindings().getGreenLimit(), getBindings().getYellowLimit());

        super.initializeAdapter();

    }
}
