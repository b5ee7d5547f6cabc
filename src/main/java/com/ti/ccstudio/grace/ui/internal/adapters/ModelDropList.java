package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.internal.adapters.ListBindingsAdapter;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;

/**
 *  Basic Combo box adapter class.  Initially designed to support swt combobox drop down list items
 *  Delegates to {@link ListBindingsAdapter} for list-related operations.
 */

public class ModelDropList extends AbstractModelList<Combo, ListBindingsAdapter> 
            implements SelectionListener {

   /**
    * When set, the text selection is reset to (0,0) after focus loss and after each setSelection,
    * keeping the start of the text in view.
    */
   boolean leftJustify;

    /**
     * Constructor for basic combo drop list
     * 
     * @param control
     * @param context
     * @param guid
     * @param leftJustify , if true force left justify on the drop list selection
     */
    public ModelDropList(Combo control, IModelContext context, String guid, final boolean leftJustify) {
        super(control, new ListBindingsAdapter(context, guid));
        control.addSelectionListener(this);
        this.leftJustify = leftJustify;
        if (leftJustify) {
            control.addFocusListener( new FocusListener() {
                public void focusGained(FocusEvent event) {
                    // do nothing
                }
                public void focusLost(FocusEvent event) {
                    getControl().setSelection(new Point(0,0));
                }            
            });
        }
    }



    // Delegate to the combo control
    @Override
    protected int getSelection() {
        return getControl().getSelectionIndex();
    }

    @Override
    protected void setSelection(int newValue) {
        // An index at or past the item count leaves the text unchanged; no selection (-1)
        // clears it.
        if (newValue < 0) {
            getControl().deselectAll();
        }
        else if(getControl().getItemCount() > newValue){
            getControl().setText(getControl().getItem(newValue));
        }
        if (leftJustify) {
            getControl().setSelection(new Point(0,0));
        }
    }

    @Override
    protected String[] getListItems() {
        return getControl().getItems();
    }

    @Override
    protected void setListItems(String[] listItems) {
        getControl().setItems(listItems);
        // The parent is laid out again because new items can change the combo's preferred size.
        getControl().getParent().layout();
    }

}
