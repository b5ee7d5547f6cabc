/*
 * Adds a checked state to an image widget by binding a boolean model in this class's own private
 * field. Reads take the bound boolean or fall back to the base state, and writes go to both.
 * Editing depends only on whether the boolean model is writable.
 */
package com.ti.ccstudio.grace.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelBoolean;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IUriBoolean;
import com.ti.ccstudio.grace.internal.databinding.UriBoolean;

public class ToggleBindingsAdapter extends ImageBindingsAdapter {

    public ToggleBindingsAdapter(IModelContext context, String guid) {
        super(context, guid);
    }

    private IModelBoolean modelAdapter; // underlying model value for this
                                            // widget

    public void bindValue(IUriBoolean valueGuid, IBindingContext context, IModelChangedListener listener) {
        // Rebinding unbinds the old boolean with the same listener first.
        if (modelAdapter != null) {
            unbindValue(listener);
        }
        modelAdapter = UriBoolean.bind(valueGuid, context, listener);
    }

    public void unbindValue(IModelChangedListener listener) {
        modelAdapter = UriBoolean.unbind(modelAdapter, listener);
    }

    @Override
    public boolean getCheckedState() {
        if (modelAdapter != null) {
            return modelAdapter.getBoolean();
        }

        return super.getCheckedState();
    }

    @Override
    public void setCheckedState(boolean checked) {
        if (modelAdapter != null) {
            modelAdapter.setBoolean(checked);
        }

        super.setCheckedState(checked);
    }

    @Override
    protected boolean canEnableEdit() {
        // Replaces the base check entirely; the result rests on what the context returns for this
        // model, even when no model is bound.
        return context.isWritable(modelAdapter);
    }

}
