/*
 * Models a control element shown as an SWT toggle button. createAdapter builds the button in the
 * current parent and wraps it in a ModelCheckBox, which is bound to the variable's value, label
 * and image through the widget context.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.internal.adapters.ModelCheckBox;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;

class ToggleButton extends AbstractLabeledVariable
{
    private static class Factory extends AbstractLabeledVariable.Factory
    {
        @Override
        public AbstractXmlNode createXmlDocumentElement(String tag)
        {
            return new ToggleButton();
        }
    }
    
    static AbstractControl.Factory factory = new Factory();
    
    private ToggleButton() {}
    
    @Override
    protected ModelControl<?,?> createAdapter(ParentWindowStack parents, WidgetFactoryContext context)
    {
        // SWT.TOGGLE is combined with the alignment style bits; the text starts empty because the
        // label is supplied by bindLabel below.
        Button toggleButton = context.getToolkit().createButton(parents.getParent(),"",getAlign() | SWT.TOGGLE);
        // The adapter is keyed by the bound value's guid.
        ModelCheckBox result = new ModelCheckBox(toggleButton,context.getModelContext(),value.getGuid());
        result.bindValue(value,context.getBindingContext());
        result.bindLabel(label, context.getBindingContext(), context.getPage());
        result.bindImage(image, context.getImageLocator(), context.getBindingContext());

        return result;
    }
}
