/*
 * Keeps a slider's range and tick count and converts between an integer position and a fraction of
 * that range. It also lets the bound integer be replaced from text: setvalue parses the text as a
 * value URI and rebinds using the context and listener saved by the last bindValue.
 */
package com.ti.ccstudio.grace.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IUriInteger;
import com.ti.ccstudio.grace.databinding.UriParseException;
import com.ti.ccstudio.grace.internal.databinding.UriInteger;

public class SliderBindingsAdapter extends LabelledListBindingsAdapter {

    public SliderBindingsAdapter(IModelContext context, String guid) {
        super(context, guid);
    }

    /**
     * The range defaults to 0..100 with 5 ticks; min and max must differ for the conversions below
     * to give finite results.
     */
    protected int minValue = 0;
    protected int maxValue = 100;
    protected int ticks = 5;

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public void bindMinValue(int minValue) {
        this.minValue = minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void bindMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public int getTicks() {
        return ticks;
    }

    public void setTicks(int ticks) {
        this.ticks = ticks;
    }

    public void bindTicks(int ticks) {
        this.ticks = ticks;
    }

    public float toFloatValue(int newValue) {
        // Example: with min 10 and max 20, value 15 gives 0.5; values outside the range give
        // fractions below 0 or above 1.
        return ((float) newValue - minValue) / (maxValue - minValue);
    }

    public int fromFloatValue(float floatValue) {
        // Inverse of toFloatValue, rounded to the nearest integer: with min 10 and max 20, 0.26
        // gives round(12.6) = 13.
        return Math.round((floatValue * (maxValue - minValue)) + minValue);
    }

    /**
     * Text reported before any successful setvalue.
     */
    String myValue = "<enter an address or expression>";

    public String getvalue() {
        return myValue;
    }

    IBindingContext bindingContext = null;
    IModelChangedListener bindingListener = null;

    @Override
    public void bindValue(IUriInteger valueGuid, IBindingContext context, IModelChangedListener listener) {
        // The context and listener are kept so setvalue can rebind later. Before any bindValue
        // they are null.
        bindingContext = context;
        bindingListener = listener;
        super.bindValue(valueGuid, context, listener);
    }

    public void setvalue(String newValue) {
        try {
            // The text is prefixed with "value:" and parsed; if setvalue runs before any
            // bindValue, the saved context and listener are still null.
            IUriInteger value = UriInteger.asValue
                    .parseUri("value:" + newValue, false);
            bindValue(value, bindingContext, bindingListener);
            // Text that does not parse is not kept, so getvalue names what is bound.
            myValue = newValue;
        } catch (UriParseException e) {
            // On a parse failure, the old binding and text stay in place.
            e.printStackTrace();
        }
    }
}
