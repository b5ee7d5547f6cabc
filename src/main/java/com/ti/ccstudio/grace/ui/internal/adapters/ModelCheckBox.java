package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IUriBoolean;
import com.ti.ccstudio.grace.internal.adapters.ToggleBindingsAdapter;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;

/**
 * This class wraps a check box with a Grace boolean property model such as
 * static, hidden, etc. to identify the state of the property or input.
 *
 */
public class ModelCheckBox extends
    AbstractModelImage<Button, ToggleBindingsAdapter> implements
        SelectionListener {

    /**
     * @param control
     * @param context
     * @param moduleGuid
     */
    public ModelCheckBox(Button control, IModelContext context, String moduleGuid) {
        super(control, new ToggleBindingsAdapter(context, moduleGuid));
        control.addSelectionListener(this);
    }

    /**
     * Bind the element Guid to the checkBox
     *
     * @param valueGuid
     * @param context
     */
    public void bindValue(IUriBoolean valueGuid,
            IBindingContext context) {
            // Binds the checked state. Label and image bindings come from the superclasses.
            getBindings().bindValue(valueGuid, context, this);
    }

    /**
     * Default selection is ignored, so only widgetSelected writes the checked state.
     */
    public void widgetDefaultSelected(SelectionEvent e) {
        // do nothing
    }

    /*
     * Capture events
     */
    public void widgetSelected(SelectionEvent evt) {
        // event is triggered on other onSelected events so we ensure the source
        // is a Button to avoid a false event trigger.
        if (evt.widget instanceof Button) {
            onValueChanged();
        }
    }

    @Override
    protected void doValueChanged() {
        boolean newValue = getControl().getSelection();
        boolean oldValue = this.getBindings().getCheckedState();
        // The model is written only when the state actually differs from the widget.
        if (oldValue != newValue) {
            this.getBindings().setCheckedState(newValue);
        }
        // This resolves to AbstractModelLabel's empty doValueChanged.
        super.doValueChanged();
    }

    @Override
    public void doUpdateWidgetFromObjectModel() {
        try {
            boolean newValue = getBindings().getCheckedState();

            boolean oldValue = getControl().getSelection();
            // The widget is changed only when the model state differs. Failures are swallowed so
            // the label and image updates still run.
            if (newValue != oldValue) {
                getControl().setSelection(newValue);
            }
        } catch (Exception e) {
        }
        super.doUpdateWidgetFromObjectModel();
    }

    @Override
    protected void setLabel(String newValue) {
        getControl().setText(newValue);
    }

    @Override
    protected String getLabel() {
        return getControl().getText();
    }

    @Override
    protected Image getImage() {
        return getControl().getImage();
    }

    @Override
    protected void setImage(Image image) {
        getControl().setImage(image);
    }

    @Override
    public void dispose() {
        // Removed while the control is still known; super.dispose releases it.
        if (getControl() != null) {
            getControl().removeSelectionListener(this);
        }
        super.dispose();
        // The value binding is released after the label and image bindings of the superclasses.
        getBindings().unbindValue(this);
    }

}
