package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.internal.adapters.SliderBindingsAdapter;

import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Scale;

/**
 * Binds an slider model to a widget.
 * 
 */
public class ModelSlider extends AbstractModelSlider<Scale, SliderBindingsAdapter> implements SelectionListener {

    /**
     * Construct a new ModelSlider.
     */
    public ModelSlider(Scale control, IModelContext context, String guid) {
        super(control, new SliderBindingsAdapter(context, guid));
        control.addSelectionListener(this);
    }

    @Override
    protected int getSelection() {
        // With flip true the scale is mirrored within its range. For example, with min 0, max 100
        // and the scale at 20, the model gets 80; with min 10 it gets 90.
        return (flip) ? getBindings().getMinValue() + getBindings().getMaxValue() - getControl().getSelection() : getControl()
                .getSelection();
    }

    @Override
    protected void setSelection(int newValue) {
        getControl().setSelection((flip) ? getBindings().getMinValue() + getBindings().getMaxValue() - newValue : newValue);
    }

    @Override
    public void initializeAdapter() {
        Scale control = getControl();
        control.setMinimum(getBindings().getMinValue());
        control.setMaximum(getBindings().getMaxValue());
        // The page increment splits the range into ticks plus one steps. With min 0, max 100 and 3
        // ticks it is 25; with 2 ticks, 33.33 rounds to 33.
        control.setPageIncrement(Math.round((float) (getBindings().getMaxValue() - getBindings().getMinValue()) / (getBindings().getTicks() + 1)));
        super.initializeAdapter();
    }
    
	/** If true revert orientation of slider. */
	private boolean flip = true;
	
	public void bindFlip(boolean flip, IBindingContext bindingContext) {
		// The flag is stored inverted. Binding true disables mirroring, and the default mirrors
		// until a value is bound.
		this.flip = !flip;
	}
	

}
