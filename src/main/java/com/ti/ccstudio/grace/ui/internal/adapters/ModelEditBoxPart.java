/*
 * Links a ModelEditBox's pending-edit state to an Eclipse forms part: each text change marks the
 * part dirty or clean from the edit box's isDirty flag, and commit writes the edit to the model
 * the same way pressing Enter does.
 */
package com.ti.ccstudio.grace.ui.internal.adapters;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.AbstractFormPart;
import org.eclipse.ui.forms.IManagedForm;

/**
 * ModelEditBoxPart -- wraps a {@link ModelEditBox}
 *  
 *  this can be added to an eclipse form part
 *  
 *
 */
public class ModelEditBoxPart extends AbstractFormPart implements ModifyListener {
    
    private final ModelEditBox adapter;
    
    /**
     * @param adapter of the real model representation.
     */
    public ModelEditBoxPart (final ModelEditBox adapter) {
        this.adapter = adapter;
        this.adapter.getControl().addDisposeListener(
                new DisposeListener () {
                    public void widgetDisposed (final DisposeEvent e) {
                        dispose();
                    }
                }
        );
    }

    @Override
    public void initialize (final IManagedForm form) {
        super.initialize(form);
        // Registered here rather than in the constructor because modifyText uses getManagedForm,
        // which is only set by initialize.
        adapter.getControl().addModifyListener(this);
    }
    
    @Override
    public void commit(boolean onSave) {
        // The event argument is unused on this path, so null is passed.
        adapter.widgetDefaultSelected(null);
        super.commit(onSave);
    }

    public void modifyText(ModifyEvent event) {
    
        boolean widgetIsDirty = this.adapter.isDirty();
        
        if(widgetIsDirty && !this.isDirty()) {
            markDirty();
        }
        else if(!widgetIsDirty && this.isDirty()) {
            // refresh clears the part's dirty flag, and the form is then told its dirty state
            // changed.
            refresh();
            getManagedForm().dirtyStateChanged();
        }
    }

    @Override 
    public void dispose () {
        Text control = adapter.getControl();
        // The adapter's own dispose listener runs first and nulls its control, so this can be
        // null.
        if (control != null) {
            control.removeModifyListener(this);
        }
        getManagedForm().removePart(this);
        super.dispose();
    }
   
}
