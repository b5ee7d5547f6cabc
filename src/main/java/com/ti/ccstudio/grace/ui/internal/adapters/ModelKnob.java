package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.internal.adapters.MeterBindingsAdapter;
import com.ti.ccstudio.grace.ui.widgets.AbstractGaugeWidget;
import com.ti.ccstudio.grace.ui.widgets.KnobWidget;

/**
 * Binds a knob widget to a co-located meter model object.
 * 
 */
public class ModelKnob extends AbstractModelMeter<KnobWidget, MeterBindingsAdapter> implements  AbstractGaugeWidget.IValueChangedListener {

	/**
	 * Construct a new ModelKnob.
	 */
	public ModelKnob(KnobWidget control, IModelContext context, String guid) {
		super(control, new MeterBindingsAdapter(context, guid));
		control.addValueChangedListener(this);
	}

	/**
	 * Return a valid index selection value to the model.
	 */
	@Override
    protected int getSelection() {
        // The bindings convert the knob's float position into the model's index value.
        return getBindings().fromFloatValue(getControl().getValue());
    }

    @Override
    protected void setSelection(int newValue) {
        // This is the reverse conversion: the model index becomes the knob's float position.
        getControl().setValue(getBindings().toFloatValue(newValue));
    }

}
