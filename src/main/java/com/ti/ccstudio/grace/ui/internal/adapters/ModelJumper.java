/*
 * Keeps a JumperWidget's checked state in step with a boolean model value reached through a switch
 * bindings adapter. The object registers itself as the widget's value-changed listener.
 * doValueChanged pushes the widget state into the model, and doUpdateWidgetFromObjectModel copies
 * the model state into the widget. Both directions write only when the two values differ.
 */
package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelBoolean;
import com.ti.ccstudio.grace.databinding.IUriBoolean;
import com.ti.ccstudio.grace.internal.adapters.SwitchBindingsAdapter;
import com.ti.ccstudio.grace.ui.widgets.JumperWidget;

/**
 * Binds a jumper widget to a co-located boolean model object.
 * 
 */
public class ModelJumper extends AbstractModelValue<JumperWidget, IModelBoolean, IUriBoolean, 
            SwitchBindingsAdapter> implements JumperWidget.IValueChangedListener {

    /**
     * Construct a new ModelJumper.
     */
    public ModelJumper(JumperWidget control, IModelContext context,
            String guid)
    {
        super(control, new SwitchBindingsAdapter(context, guid));

        control.addValueChangedListener(this);
    }    

    @Override
    protected void doValueChanged()
    {
        boolean newValue = getControl().isChecked();
        boolean oldValue = getBindings().getCheckedState();
        // For example, if the widget is checked and the model already holds true, nothing is
        // written back to the model.
        if (oldValue != newValue)
            getBindings().setCheckedState(newValue);
    }
    
    /**
     * Assure the jumper's value matches the model value.
     */
    @Override
    public void doUpdateWidgetFromObjectModel() {
        // Any exception while reading or setting the state is dropped, so the widget keeps its old
        // value and the base update below still runs.
        try
        {
            boolean newValue = getBindings().getCheckedState();
            boolean oldValue = getControl().isChecked();
            if (newValue != oldValue) {
                getControl().setChecked(newValue);
            }
        } catch (Exception e) {}
        super.doUpdateWidgetFromObjectModel();
    }

    @Override
    public void bindValue(IUriBoolean value, IBindingContext bindingContext)
    {
        // The adapter binds the value and registers this object for change
        // callbacks.
        getBindings().bindValue(value, bindingContext, this);
    }
}
