/*
 * Binds an SWT List to a list of strings and a selection index held by a list bindings adapter. It
 * registers itself as the list's selection listener. Items and the selection are read straight
 * from the widget.
 */
package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.internal.adapters.ListBindingsAdapter;

import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.List;

/**
 * Binds a collection (list) of strings associated with the provided guid to a ListBox Obj.
 * 
 */
public class ModelListBox extends AbstractModelList<List, ListBindingsAdapter> implements SelectionListener {

	/**
	 * Construct a new ModelListBox.
	 */
	public ModelListBox(List control, IModelContext context, String guid) {
		super(control, new ListBindingsAdapter(context, guid));
		control.addSelectionListener(this);
	}
	
	@Override
	protected int getSelection() {
		return getControl().getSelectionIndex();
	}

	@Override
	protected void setSelection(int newValue) {
		getControl().setSelection(newValue);
	}

	@Override
	protected String[] getListItems() {
		return getControl().getItems();
	}

	@Override
	protected void setListItems(String[] listItems) {
		List list = getControl();
		// The selected indices are saved before setItems and restored by position. If index 2 was
		// selected, index 2 stays selected even when its text changes. SWT ignores indices past
		// the new item count.
		int [] sel = list.getSelectionIndices();
		list.setItems(listItems);
		list.setSelection(sel);
		// The parent is laid out again because the new items can change the list's preferred size.
		list.getParent().layout();
	}

}
