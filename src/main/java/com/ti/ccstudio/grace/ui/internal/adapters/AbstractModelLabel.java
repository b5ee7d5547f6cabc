package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.adapters.LabelBindingsAdapter;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Control;

/**
 * This abstract one way adapter is used to link controls with text attributes
 * with Grace property models.
 *
 */
abstract class AbstractModelLabel<T extends Control, B extends LabelBindingsAdapter>
        extends ModelControl<T, B> {

    public AbstractModelLabel(T control, B bindingsAdapter) {
        super(control, bindingsAdapter);
    }

    /**
     * Bind the label text without a radix.
     */
    public void bindLabel(IUriString labelGuid, IBindingContext context,
            WidgetFactoryContext.ScrolledPage page) {
        // A radix of -1 is passed as the no-radix value.
        bindLabel(labelGuid, -1, context, page);
    }

    /**
     * Bind the label text and remember the page to reflow on changes.
     */
    public void bindLabel(IUriString labelGuid, int radix,
            IBindingContext context, WidgetFactoryContext.ScrolledPage page) {
        getBindings().bindLabel(labelGuid, radix, context, this);
        // While no page is stored, label changes never trigger a reflow.
        this.formPage = page;
    }

    public void dispose() {
        super.dispose();
        // The label binding is released after the base-class resources.
        getBindings().unbindLabel(this);
    }

    protected WidgetFactoryContext.ScrolledPage formPage = null;

    /**
     * @return label text in the label widget
     */
    protected abstract String getLabel();

    /**
     * Set label text on the label widget
     */
    protected abstract void setLabel(String labelText);

    /**
     * This method is triggered from the Grace model. The label text from the
     * property model is used to updated the UI element label.
     * <p>
     * This method updates a control (model) given its UI element.
     */
    public void doUpdateWidgetFromObjectModel() {
        try {
            String newValue = getBindings().getLabel();
            String oldValue = getLabel();
            // If the model label is null, equals throws and the catch leaves the widget text
            // unchanged without a reflow.
            if (!newValue.equals(oldValue)) {
                setLabel(newValue);
                // reflow, as the new label may affect many widgets
                reflow();
            }
        }
        catch (Exception ignored) {
            // ignore error
        }
        // The base-class update runs even if reading or setting the label failed.
        super.doUpdateWidgetFromObjectModel();
    }

    protected void reflow() {
        // A reflow happens only when a page was bound and the control's layout data is not
        // FormData.
        if (formPage != null &&
            !(getControl().getLayoutData() instanceof FormData)) {
            formPage.reflow();
        }
    }

    /**
     * Labels have no value to write back from the UI.
     */
    protected void doValueChanged() {
        // no action - label watch has no meaning
    }

}
