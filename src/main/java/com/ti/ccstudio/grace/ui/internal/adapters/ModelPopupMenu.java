package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.internal.adapters.LabelledListBindingsAdapter;
import com.ti.ccstudio.grace.ui.widgets.PopupMenuList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;

/**
 * Binds a collection (list) of strings associated with the provided guid to a
 * PopupMenuList Widget.
 */
public class ModelPopupMenu extends AbstractModelLabelledList<PopupMenuList, LabelledListBindingsAdapter>
		implements SelectionListener {

	/**
	 * Construct a new ModelPopupMenu.
	 */
	public ModelPopupMenu(PopupMenuList control, IModelContext context, String guid) {
		super(control, new LabelledListBindingsAdapter(context, guid));
		// List selections reach this adapter through the SelectionListener it implements.
		control.addSelectionListener(this);

	}

	@Override
	protected int getSelection() {
		return getControl().getSelectionIndex();
	}

	@Override
	protected void setSelection(int newValue) {
		getControl().setSelectionIndex(newValue);
	}

	@Override
	protected String[] getListItems() {
		return getControl().getItems();
	}

	@Override
	protected void setListItems(String[] listItems) {
		getControl().setItems(listItems);
	}

	@Override
	protected int getAlignForErrorDecorator() {
		// Falls back to left alignment when the control is null.
		PopupMenuList popup = getControl();
		if (popup != null)
			return popup.getAlignForErrorDecorator();

		return SWT.LEFT;
	}

	// We don't have a label reflecting the constraints of the popup menu.
	@Override
	protected String getLabel() {
		return null;
	}

	/** No separate label to set. */
	@Override
	protected void setLabel(String labelText) {
	}

}
