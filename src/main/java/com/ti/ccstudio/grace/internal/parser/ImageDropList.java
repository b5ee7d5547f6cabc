/*
 * Builds a drop-down selector whose options can show images, as a flat SWT tool bar holding one
 * drop-down tool item. createAdapter creates both widgets, adapts the tool bar to the forms
 * toolkit and hands the tool bar to a ModelImageDropList keyed by the value's guid. It then binds
 * help, identifier, enabled, visible, tooltip, values, labels, value and text from the parsed
 * attributes.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelImageDropList;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * A drop down list whose options may be shown as images. It is built from a
 * flat tool bar holding a single drop down tool item.
 */
public class ImageDropList extends AbstractListVariable {

    private static class Factory extends AbstractListVariable.Factory {
        @Override
        public AbstractXmlNode createXmlDocumentElement(String tag) {
            return new ImageDropList();
        }
    }

    static AbstractControl.Factory factory = new Factory();

    private ImageDropList() {
    }

    @Override
    protected ModelControl<?, ?> createAdapter(ParentWindowStack parents, WidgetFactoryContext context) {
        ToolBar toolbar = new ToolBar(parents.getParent(), SWT.FLAT);
        context.getToolkit().adapt(toolbar);

        // The item is not stored here; the adapter receives only the tool bar.
        new ToolItem(toolbar, SWT.DROP_DOWN);

        // The value must be non-null here, because its guid keys the adapter; the image locator
        // lets the adapter resolve option images.
        ModelImageDropList result = new ModelImageDropList(toolbar, context.getModelContext(), value.getGuid(),
                context.getImageLocator());
        result.bindHelp(helpId);
        result.bindIdentifier(id, context.getBindingContext());
        result.bindEnabled(enabled, context.getBindingContext());
        result.bindVisible(visible, context.getBindingContext());
        result.bindTooltip(tooltip, context.getBindingContext());
        result.bindValues(values, context.getBindingContext());
        result.bindLabels(labels, context.getBindingContext(), null);
        result.bindValue(value, context.getBindingContext());
        result.bindText(text, context.getBindingContext());
        return result;
    }
}
