/*
 * Parses a spincontrol element and builds a bordered SWT Spinner for it, bound to the value,
 * minimum and maximum inherited from AbstractSlider. It also asks for the fill color as background
 * and supplies a width hint when the default is 0.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelSpinBox;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Spinner;

/**
 * 
 * A take on the {@code <spincontrol>} XML element.
 *
 */
class SpinControl extends AbstractSlider {

    private static class Factory extends AbstractSlider.Factory {
        @Override
        public AbstractXmlNode createXmlDocumentElement(String tag) {
            return new SpinControl();
        }
        
    }
    
    static AbstractControl.Factory factory = new Factory();
    
    /**
     * Default constructor
     */
    protected SpinControl() {
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.AbstractSlider#createAdapter(com.ti.ccstudio.grace.ui.widgets.ParentWindowStack, com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext)
     */
    @Override
    protected ModelControl<?, ?> createAdapter(ParentWindowStack parents, WidgetFactoryContext context) {
        // The alignment from getAlign is OR-ed with BORDER into the spinner style; unlike Slider,
        // no ticks are bound.
        ModelSpinBox result = new ModelSpinBox(new Spinner(parents.getParent(), getAlign()|SWT.BORDER), context.getModelContext(), value.getGuid());
        result.bindValue(value, context.getBindingContext());
        result.bindMinValue(minValue, context.getBindingContext());
        result.bindMaxValue(maxValue, context.getBindingContext());
        
        return result;
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.AbstractSlider#isBackgroundFillColor()
     */
    @Override
    protected boolean isBackgroundFillColor() {
        return true;
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.AbstractSlider#getLayoutWidthHint(int)
     */
    @Override
    protected int getLayoutWidthHint(int defaultValue) {
        // A default of 0 is replaced by the display DPI; any other default is kept.
        return (defaultValue == 0? getDisplayDPI() : defaultValue);
    }
}
