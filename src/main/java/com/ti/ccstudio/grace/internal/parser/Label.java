/*
 * Creates the widget for a label element: an SWT label styled from the element's alignment,
 * wrapped in a ModelLabel. The ModelLabel binds the label text, formatted with a radix chosen from
 * the display format, and an image.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelLabel;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

/**
 * Represents a &lt;label&gt; tag in the XML document.
 */
public class Label extends AbstractLabel {

    /** A Factory for creating &lt;label&gt; elements. */
    protected static class Factory extends AbstractLabel.Factory {

        /** Create a label */
        public AbstractXmlNode createXmlDocumentElement( String tag ) {
            return new Label();
        }
    }
    
    /** Make a factory for instances of this object */
    static AbstractControl.Factory factory = new Factory();

    /** Protected visibility avoids generation of synthetic accessor in factory */
    protected Label() {
    }

    /**
     * {@inheritDoc}
     */
    protected ModelControl< ?, ? > createAdapter( ParentWindowStack parents,
            WidgetFactoryContext context ) {
        Composite parent = parents.getParent();

        int style = getAlign();

        Layout parentLayout = parent.getLayout();
        // Wrapping is added only under a FormLayout parent. Other layouts keep just the alignment
        // bits.
        if ((parentLayout != null) && (parentLayout instanceof FormLayout)) {
            style = style | SWT.WRAP;
        }

        // The label starts with empty text, and the binding below supplies its contents.
        org.eclipse.swt.widgets.Label labelWidget = context.getToolkit()
                .createLabel(parent, "", style);

        if (parent.getBackgroundMode() == SWT.INHERIT_FORCE) {
            labelWidget.setBackground( null );
        }

        // With no label binding, the adapter gets a null guid.
        ModelLabel result = new ModelLabel(labelWidget, context.getModelContext(),
                label == null ? null : label.getGuid());

        // The radix stays -1 when displayFormat is null or none of the four names. Otherwise "hex"
        // gives 16, "decimal" 10, "octal" 8 and "binary" 2.
        int radix = -1;
        if (displayFormat != null) {
            if (displayFormat.compareTo("hex") == 0) {
                radix = 0x10;
            } else if (displayFormat.compareTo("decimal") == 0) {
                radix = 10;
            } else if (displayFormat.compareTo("octal") == 0) {
                radix = 8;
            } else if (displayFormat.compareTo("binary") == 0) {
                radix = 2;
            }
        }
        // The text binding gets the radix and page, and the image binding gets the context's image
        // locator.
        result.bindLabel(label, radix, context.getBindingContext(), context.getPage());
        result.bindImage(image, context.getImageLocator(), context.getBindingContext());

        return result;
    }
}
