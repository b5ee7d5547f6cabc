/*
 * Parses a slider element and builds an SWT Scale for it. The rotate attribute is reduced to an
 * orientation plus a flip when parsed and is written back in the same form. Both are applied when
 * the widget and its model adapter are created.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelSlider;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Scale;

/**
 * 
 * A take on the {@code <slider>} XML element.
 *
 */
public class Slider extends AbstractSlider {
    
    private static class Factory extends AbstractSlider.Factory {
        @Override
        public AbstractXmlNode createXmlDocumentElement(String tag) {
            return new Slider();
        }
    }
    
    static AbstractControl.Factory factory = new Factory();
    
    private Slider() {}
    
    /**
     * Vertical unless rotate is plus or minus 90; together with flip, these two fields encode the
     * accepted rotations.
     */
    private int style = SWT.VERTICAL;
    private boolean flip = false;

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.AbstractXmlNode#parseAttributes(com.ti.ccstudio.grace.internal.parser.AttributeMap, com.ti.ccstudio.grace.internal.parser.ParserContext)
     */
    @Override
    protected void parseAttributes(AttributeMap attributes, ParserContext context)
            throws XMLParseException {
        super.parseAttributes(attributes, context);
        // A missing rotate counts as 0. Mapping: 90 gives horizontal, -90 horizontal and flipped,
        // 180 or -180 vertical and flipped, 0 vertical and unflipped; any other value fails
        // validation. Values are compared exactly, so 89.9 is rejected.
        double rotation = Validator.asFloat.getAttribute("rotate", "0", attributes);
        if (rotation == 90.0) {
            style = SWT.HORIZONTAL;
        } else if (rotation == -90.0) {
            style = SWT.HORIZONTAL;
            flip = !flip;
        } else if (rotation == 180.0 || rotation == -180.0) {
            flip = !flip;
        } else if (rotation != 0.0) {
            StringBuilder msg = new StringBuilder();
            msg.append(attributes.composeInvalidAttributeErrMsg("rotate"));
            msg.append("  To be honest, I was expecting it to be +/-90 or +/-180 degrees.  No other rotational values are supported.");
            attributes.throwValidationException(msg.toString());
        }
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.AbstractSlider#addAttributesStrings(java.lang.StringBuilder, com.ti.ccstudio.grace.internal.parser.ParserContext)
     */
    @Override
    protected void addAttributesStrings(StringBuilder text, ParserContext context) {
        super.addAttributesStrings(text, context);
        // Inverse of the parse mapping: an unflipped vertical slider writes no rotate, and -180 is
        // written back as 180.
        if (style == SWT.HORIZONTAL) {
            text.append(toAttributeString("rotate", flip ? "-90" : "90"));
        } else if (flip) {
            text.append(toAttributeString("rotate", "180"));
        }
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.AbstractSlider#createAdapter(com.ti.ccstudio.grace.ui.widgets.ParentWindowStack, com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext)
     */
    @Override
    protected ModelControl<?, ?> createAdapter(ParentWindowStack parents, WidgetFactoryContext context) {
        Composite parent = parents.getParent();
        Scale control = new Scale(parent, style);
        context.getToolkit().adapt(control, true, true);
        // Under forced background inheritance, the widget's own background is reset to null so
        // that the parent's shows through.
        if (parent.getBackgroundMode() == SWT.INHERIT_FORCE) {
            control.setBackground(null);
        }
        
        // The adapter is keyed by the value's GUID and binds ticks, value and range; flip is
        // passed as the fixed parsed boolean rather than a bound value.
        ModelSlider adapter = new ModelSlider(control, context.getModelContext(), value.getGuid());
        adapter.bindTicks(ticks, context.getBindingContext());
        adapter.bindValue(value, context.getBindingContext());
        adapter.bindMinValue(minValue, context.getBindingContext());
        adapter.bindMaxValue(maxValue, context.getBindingContext());
        adapter.bindFlip(flip, context.getBindingContext());
        return adapter;
    }
}
