/*
 * Turns a jumper element into a bound toggle widget and back into XML text. parseAttributes reads
 * the required boolean value, then the inherited attributes, then the doublePole flag and the
 * rotation settings, and addAttributesStrings writes them back in that same order. createAdapter
 * later uses these parsed fields to build a JumperWidget on the current parent. It applies
 * rotation, pole mode and a greyed inactive colour, and wraps the widget in a ModelJumper bound to
 * the value.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.IUriBoolean;
import com.ti.ccstudio.grace.internal.databinding.UriBoolean;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelJumper;
import com.ti.ccstudio.grace.ui.widgets.JumperWidget;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Represents a jumper in a GUI definition.
 */
public class Jumper extends AbstractValue<IUriBoolean> {

    private static class Factory extends AbstractValue.Factory {

        /** Create a "jumper" object */
        public AbstractXmlNode createXmlDocumentElement( String tag ) {
            return new Jumper();
        }
    }

    /* Create a jumper factory */
    static AbstractControl.Factory factory = new Factory();

    /**
     * Names the DoublePole attribute in a &lt;jumper&gt; tag.
     */
    protected static final String DoublePole = "doublePole";

    /**
     * Holds attributes related to symbol/slot rotation.
     */
    protected RotationAttributes rotateAttributes;

    /**
     * Defaults to false. parseAttributes replaces it with the doublePole attribute, which itself
     * defaults to "false", and createAdapter hands it to the widget.
     */
    boolean doublePole = false;

    /**
     * {@inheritDoc}
     */
    protected Jumper() {
        super();
        rotateAttributes = new RotationAttributes();
    }

    /**
     * {@inheritDoc}
     */
    protected ModelControl< ?, ? > createAdapter( ParentWindowStack parents,
            WidgetFactoryContext context ) {
        Composite parent = parents.getParent();

        FormToolkit toolkit = context.getToolkit();

        final JumperWidget toggle = new JumperWidget(parent, SWT.NONE);
        toolkit.adapt(toggle);

        // When the parent forces its background on children, clearing the background set during
        // adapt lets the parent's background show through.
        if (parent.getBackgroundMode() == SWT.INHERIT_FORCE) {
            toggle.setBackground(null);
        }

        // Rotation is applied only for a nonzero angle. The widget gets the scaled bounds less
        // one, so scaled bounds of 40 by 20 give 39 and 19.
        if (rotateAttributes.angle != 0) {
            Rectangle originalBounds = context.getScaledPosition(pos);
            toggle.setRotate(rotateAttributes.angle, rotateAttributes.flipX,
                    rotateAttributes.flipY, originalBounds.width - 1,
                    originalBounds.height - 1);
        }

        toggle.setDoublePole(doublePole);

        org.eclipse.swt.graphics.Color foreground = getForeGroundColor(context);
        // Without a configured foreground colour, black is used as the base for the greyed
        // inactive colour.
        if (foreground == null) {
            foreground = parent.getDisplay().getSystemColor(
                    SWT.COLOR_BLACK);
        }
        toggle.setInactiveForeground(context.getColorRegistry()
                .createGreyColor(foreground));

        ModelJumper result = new ModelJumper(toggle, context.getModelContext(),
                value.getGuid());
        result.bindValue(value, context.getBindingContext());
        return result;
    }

    /**
     * The value is read before the superclass's attributes, and the jumper's own attributes are
     * read after them.
     */
    protected void parseAttributes( AttributeMap attributes,
            ParserContext context ) throws XMLParseException {
        // Get the value attribute
        value = UriBoolean.asValue.getAttribute("value", "<required>", attributes);

        // Get our superclass's attributes
        super.parseAttributes(attributes, context);

        // Get our own attributes
        doublePole = Validator.asBoolean.getAttribute(DoublePole, "false",
                attributes);
        rotateAttributes.parseAttributes(attributes, context);
    }

    /**
     * Mirrors the parse order. doublePole is always written, even when it is false.
     */
    protected void addAttributesStrings( StringBuilder text,
            ParserContext context ) {
        text.append(toAttributeString("value", value));

        super.addAttributesStrings(text, context);

        text.append(toAttributeString(DoublePole, Boolean.valueOf(doublePole)));

        rotateAttributes.addAttributesStrings(text, context);
    }
}
