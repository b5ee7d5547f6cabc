package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.internal.adapters.SliderBindingsAdapter;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Spinner;

public class ModelSpinBox extends AbstractModelSlider<Spinner, SliderBindingsAdapter> implements ModifyListener {
   
    /**
     * Construct a new ModelSpinBox object
     *
     * @param control the underlying Spinner object
     * @param modelContext the object model
     * @param propertyTag the property URI
     */
    public ModelSpinBox(final Spinner control, final IModelContext modelContext, final String propertyTag) {
        super(control, new SliderBindingsAdapter(modelContext, propertyTag));
        // Every text change, whether typed or from the arrows, goes through modifyText to
        // onValueChanged.
        control.addModifyListener(this);
    }
    

    @Override
    public void modifyText(final ModifyEvent evt) {
        this.onValueChanged();
    }

    @Override
    protected void doValueChanged() {
        final int newValue = this.getControl().getSelection();
        final int oldValue = getBindings().getSelection();
        // Writes to the model only when the value really differs. A modify event raised by pushing
        // the model value into the control then does not write the same value back.
        if (oldValue != newValue) {
            getBindings().setSelection(newValue);
        }
    }
    
    
    @Override
    protected int getSelection() {
        return getControl().getSelection();
    }
    

    @Override
    protected void setSelection(int newValue) {
        getControl().setSelection(newValue);
    }
    
    @Override
    public void initializeAdapter() {
        // The range is set on the control before super.initializeAdapter() runs, so anything the
        // base class does to the control already sees the model's minimum and maximum. The model
        // value goes in before the minimum, so the minimum does not clamp the initial 0 and write
        // that to the model.
        getControl().setMaximum(getBindings().getMaxValue());
        getControl().setSelection(getBindings().getSelection());
        getControl().setMinimum(getBindings().getMinValue());
        super.initializeAdapter();
    }
}
