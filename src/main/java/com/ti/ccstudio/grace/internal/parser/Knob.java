/*
 * Builds a knob control from a knob element. Parsing defers to the meter superclass and then
 * rejects two attributes. createAdapter creates a KnobWidget on the current parent, wraps it in a
 * ModelKnob keyed by the value's guid, and binds the ticks, range, arc length, value and labels to
 * it.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelKnob;
import com.ti.ccstudio.grace.ui.widgets.KnobWidget;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Represents a "Knob" inside Parser.
 */
public class Knob extends AbstractMeter {

    /**
     * A Factory for creating &lt;knob&gt; elements.
     */
    private static class Factory extends AbstractSlider.Factory {
        /** Create an "knob" object */
        public AbstractXmlNode createXmlDocumentElement( String tag ) {
            return new Knob();
        }
    }

    /** Make a factory for a knob */
    static AbstractControl.Factory factory = new Factory();

    /**
     * Private, so knobs are created only through the nested factory.
     */
    private Knob() {
    }

    /**
     * {@inheritDoc}
     */
    protected ModelControl< ?, ? > createAdapter( ParentWindowStack parents,
            WidgetFactoryContext context ) {
        Composite parent = parents.getParent();

        FormToolkit toolkit = context.getToolkit();
        final ModelKnob adapter;
        KnobWidget control = new KnobWidget(parent, SWT.NONE);
        // The two true flags ask the toolkit to track focus and keyboard events for the knob.
        toolkit.adapt(control, true, true);

        // In forced background inheritance mode the knob's background is cleared so the parent's
        // background is used.
        if (parent.getBackgroundMode() == SWT.INHERIT_FORCE) {
            control.setBackground( null );
        }

        adapter = new ModelKnob(control, context.getModelContext(), value
                .getGuid());

        // Every binding shares the context's binding context. The labels binding also receives the
        // page.
        adapter.bindTicks(ticks, context.getBindingContext());
        adapter.bindMinorTicks(minorTicks, context.getBindingContext());

        adapter.bindValue(value, context.getBindingContext());
        adapter.bindMinValue(minValue, context.getBindingContext());
        adapter.bindMaxValue(maxValue, context.getBindingContext());
        adapter.bindArcLength(arcLength, context.getBindingContext());
        adapter.bindLabel(label, context.getBindingContext());
        adapter.bindLabels(labels, context.getBindingContext(), context.getPage());
        adapter.bindArcLength(arcLength, context.getBindingContext());

        return adapter;
    }

    /**
     * After the superclass has read its attributes, greenlimit and yellowlimit are explicitly
     * disallowed on a knob element.
     */
    protected void parseAttributes( AttributeMap attributes,
            ParserContext context ) throws XMLParseException {
        // Parse our superclass's attributes
        super.parseAttributes(attributes, context);

        // Make sure this object doesn't
        // have any attributes that our super didn't have.
        attributes.explicitlyDisallowAttribute("greenlimit");
        attributes.explicitlyDisallowAttribute("yellowlimit");
    }
}
