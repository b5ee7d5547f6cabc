package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelListBox;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.List;

/**
 * Represents a ListBox element inside Parser.
 */
class ListBox extends AbstractListVariable {

    /**
     * A Factory for creating &lt;listBox&gt; elements.
     */
    private static class Factory extends AbstractListVariable.Factory {

        /** Create an object representing a listBox */
        public AbstractXmlNode createXmlDocumentElement( String tag ) {
            return new ListBox();
        }
    }

    /** Make a factory for a listbox */
    static AbstractControl.Factory factory = new Factory();

    /**
     * Private, so list boxes are created only through the factory.
     */
    private ListBox() {
    }
    
    /**
     * {@inheritDoc}
     */
    protected ModelControl< ?, ? > createAdapter( ParentWindowStack parents, WidgetFactoryContext context ) {
        // Since align is included in the style, creating a list and changing the style
        // later, won't work in all cases.
        final ModelListBox result = new ModelListBox(new List(parents.getParent(), getAlign() | SWT.READ_ONLY | SWT.BORDER | SWT.NO_SCROLL | SWT.V_SCROLL), context.getModelContext(), getGuid());

        // Labels, values and text are bound separately.
        result.bindValue(value, context.getBindingContext());
        result.bindLabels(labels, context.getBindingContext(), context.getPage());
        result.bindValues(values, context.getBindingContext());
        result.bindText(text, context.getBindingContext());

        return result;
    }
    
    /**
     * {@inheritDoc}
     */
    protected boolean isBackgroundFillColor() {
        // Fill the background of list boxes.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    protected boolean canGrabVerticalSpace() {
        // Grab all surplus vertical space.
        return true;
    }
}
