/*
 * Maps a switch's checked state onto a bound boolean model. Reads come from the model when it is
 * bound and otherwise from the base default, while writes go to the model and then to the base
 * class.
 */
package com.ti.ccstudio.grace.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.databinding.IModelBoolean;
import com.ti.ccstudio.grace.databinding.IUriBoolean;

public class SwitchBindingsAdapter extends AbstractValueBindingsAdapter<IModelBoolean, IUriBoolean> {

    public SwitchBindingsAdapter(IModelContext context, String guid) {
        super(context, guid);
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
}
