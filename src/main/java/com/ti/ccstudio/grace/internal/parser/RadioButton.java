package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.internal.adapters.ModelCheckBox;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * XML Node corresponding to a labeled radio button.
 *
 * @ingroup GraceParser
 */
class RadioButton extends AbstractLabeledVariable {

    /** Factory used to create elements of this class */
    private static class Factory extends AbstractLabeledVariable.Factory {

        @Override
        public AbstractXmlNode createXmlDocumentElement(String localName) {
            return new RadioButton();
        }
    }

    /** Needed to create an element of this class. */
    static AbstractControl.Factory factory = new Factory();

    /**
     * Creating RadioButton should be done by the factory.  A private constructor is used.
     * @see
     *      AbstractLabeledVariable.Factory
     */
    private RadioButton() {
        super();
    }

    @Override
    protected ModelControl<?, ?> createAdapter(final ParentWindowStack parents, final WidgetFactoryContext context) {
        Composite parent = parents.getParent();
        // The radio style is combined with the alignment bits. Text is left empty because the
        // label is bound below.
        Button radio = context.getToolkit().createButton(parent, "", getAlign() | SWT.RADIO);
        // This clears the toolkit background so a parent forcing background inheritance shows
        // through.
        if (parent.getBackgroundMode() == SWT.INHERIT_FORCE) {
            radio.setBackground(null);
        }
        // A radio button uses the same adapter as a check box. Its selection state is bound to
        // value.
        ModelCheckBox result = new ModelCheckBox(radio, context.getModelContext(), value.getGuid());
        result.bindValue(value, context.getBindingContext());
        result.bindLabel(label, context.getBindingContext(), context.getPage());
        result.bindImage(image, context.getImageLocator(), context.getBindingContext());
        return result;
    }
}
