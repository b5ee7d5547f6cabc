package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelProgressBar;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.SWT;

/**
 * DOM node for the <code>&lt;progressbar&gt;</code> XML element.
 *
 * @ingroup GraceParser
 */
public class ProgressBar extends AbstractSlider {

    /** Factory used to create elements of this class */
    private static class Factory extends AbstractSlider.Factory {

        @Override
        public AbstractXmlNode createXmlDocumentElement(String localName) {
            return new ProgressBar();
        }
    }

    /** Needed to create an element of this class. */
    static AbstractControl.Factory factory = new Factory();

    // ProgressBar Attributes
    private int style     = SWT.HORIZONTAL;
    private boolean flip      = false;

    /**
     * Creating a ProgressBar should be done by the factory.  A private constructor is used.
     *
     * @see
     *      AbstractSlider.Factory
     */
    private ProgressBar() {
        super();
    }


    /**
     * Parse all the attributes associated with this control.
     *
     * @param attributes Attributes associated with this XML node.
     *
     * @exception XMLParseException If cannot parse attributes.
     */
    @Override
    protected void parseAttributes(AttributeMap attributes,ParserContext context)
        throws XMLParseException
    {
        super.parseAttributes(attributes,context);

        // Unlike RotationAttributes, this angle stays in degrees and is only mapped to a style and
        // flip pair.
        double angle = Validator.asFloat.getAttribute("rotate", "0", attributes);
        // These are exact comparisons, so only the literal values 0, 90, -90, 180 and -180 are
        // accepted. A value such as 89.9 is rejected.
        if (angle == 90.0) {
            style       = SWT.VERTICAL;
        }
        else if (angle == -90.0) {
            style       = SWT.VERTICAL;
            // flip is toggled, not set. It starts false, so one parse yields true, but parsing the
            // same instance again would toggle it back.
            flip        = !flip;
        }
        else if (angle == 180.0  || angle == -180.0) {
            flip = !flip;
        }
        else if (angle != 0.0) {
            // Any other angle is a parse error rather than being rounded to the nearest supported
            // value.
            StringBuilder msg = new StringBuilder();
            msg.append(attributes.composeInvalidAttributeErrMsg("rotate"));
            msg.append("  To be honest, I was expecting it to be +/-90 or +/-180 degrees."
                       + "  No other rotational values are supported.");
            throw new XMLParseException(msg.toString());
        }
    }

    /**
     * Add Attributes to the passed in buffer for this Object
     * @param xmlText Text representation of the Attributes of this XML
     * @param context
     *               Context used for obtaining external information that might
     *               be needed to correctly add attributes.
     */
    @Override
    protected void addAttributesStrings(StringBuilder xmlText,ParserContext context) {
        // Add base class Attributes
        super.addAttributesStrings(xmlText,context);

        // This is the inverse of parsing: vertical with flip writes -90, vertical writes 90, and
        // horizontal with flip writes 180. The default of 0 is omitted. Note that -180 is written
        // back as 180.
        if (style == SWT.VERTICAL) {
            xmlText.append(toAttributeString("rotate", (flip)?"-90":"90"));
        }
        else if (flip) {
            xmlText.append(toAttributeString("rotate", "180"));
        }
    }

    @Override
    protected ModelControl<?, ?> createAdapter(final ParentWindowStack parents, final WidgetFactoryContext context) {
        // Orientation is fixed by the style passed at widget creation, so it cannot change after
        // the widget exists. The flip value is bound as a constant.
        ModelProgressBar adapter = new ModelProgressBar(new org.eclipse.swt.widgets.ProgressBar(parents.getParent(), style), context.getModelContext(), value.getGuid());
        adapter.bindValue(value, context.getBindingContext());
        adapter.bindMinValue(minValue, context.getBindingContext());
        adapter.bindMaxValue(maxValue, context.getBindingContext());
        adapter.bindFlip(flip, context.getBindingContext());
        return adapter;
    }
}
