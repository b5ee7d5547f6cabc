package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.internal.adapters.SliderBindingsAdapter;

import org.eclipse.swt.widgets.ProgressBar;

/**
 * Binds an slider model to a widget.
 * 
 */
public class ModelProgressBar extends AbstractModelSlider<ProgressBar, SliderBindingsAdapter> {

    /**
     * Construct a new ModelProgressBar.
     */
    public ModelProgressBar(ProgressBar control, IModelContext context, String guid) {
        super(control, new SliderBindingsAdapter(context, guid));
    }

    @Override
    protected int getSelection() {
        // When flip is true, the bar reading is mirrored within its range. For example, with
        // min 0, max 100 and the bar at 30, the model gets 70; with min 10 it gets 80.
        return (flip) ? getBindings().getMinValue() + getBindings().getMaxValue() - getControl().getSelection() : getControl()
                .getSelection();
    }

    @Override
    protected void setSelection(int newValue) {
        getControl().setSelection((flip) ? getBindings().getMinValue() + getBindings().getMaxValue() - newValue : newValue);
    }

    @Override
    public void initializeAdapter() {
        ProgressBar control = getControl();
        // The range comes from the bindings and is set before the base initialization runs.
        control.setMinimum(getBindings().getMinValue());
        control.setMaximum(getBindings().getMaxValue());
        super.initializeAdapter();
    }
    
	/** If true revert orientation of slider. */
	private boolean flip = false;
	
	public void bindFlip(boolean flip, IBindingContext bindingContext) {
		// Binding true (rotate -90 or 180) mirrors the bar. Unlike the slider, whose default is a
		// vertical Scale with its minimum at the top, the bar's unrotated reading needs no mirror.
		this.flip = flip;
	}

}
