package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.internal.adapters.ListBindingsAdapter;
import com.ti.ccstudio.grace.internal.data.ImageLocator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Binds a collection (list) of strings associated with the provided guid to a ToolBar Obj.
 * Represents a drop down list that uses images for the menu items.
 * 
 */
public class ModelImageDropList extends AbstractModelList<ToolBar, ListBindingsAdapter> implements SelectionListener {

	/** Menu associated with the drop list button. */
	private Menu dropListMenu;
	
	/** Mapper from image URI to actual platform-specific image. */
	private ImageLocator imageLocator;
	
	/**
	 * Construct a new ModelImageDropList.
	 */
	public ModelImageDropList(final ToolBar control, IModelContext context, String guid, 
								ImageLocator locator) {
		super(control, new ListBindingsAdapter(context, guid));
		
		imageLocator = locator;
		
		// The toolbar must already hold at least one item. Its first item is the drop button.
		ToolItem item = control.getItem(0);
		dropListMenu = new Menu(control.getShell(), SWT.POP_UP);

		// Create button listener for drop list
        item.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                // Only the arrow part of the drop-down item opens the menu. Clicking the button
                // body does nothing here.
                if (event.detail == SWT.ARROW) {
                    Rectangle rect = item.getBounds();
                    // Places the menu at the item's bottom-left corner, converted from toolbar to
                    // display coordinates. For example, an item at (10, 4) with height 22 gives
                    // (10, 26) before the conversion.
                    Point pt = new Point(rect.x, rect.y + rect.height);
                    pt = control.toDisplay(pt);
                    dropListMenu.setLocation(pt.x, pt.y);
                    dropListMenu.setVisible(true);
                }
            }
        });		
	}

	/** List of image URIs to add to menu. */
	private String[] imageListItems = null;
	
	@Override
	protected void setListItems(String[] listItems) {
		imageListItems = listItems;
		// The menu and all its items are disposed and rebuilt whenever the list changes.
		disposeMenu();		
		dropListMenu = new Menu(getControl().getShell(), SWT.POP_UP);
		
		int itemIndex = 0;
		for (String item : listItems) {
			MenuItem menuItem = new MenuItem(dropListMenu, SWT.PUSH);
			// Each item stores its position, so widgetSelected can map a click back to the list
			// index.
			menuItem.setData(new Integer(itemIndex++));
			menuItem.setImage(imageLocator.getImage(item));
			menuItem.addSelectionListener(this);
		}		
	}

	@Override
	protected String[] getListItems() {
		return imageListItems;
	}

	/** The current selection. */
	private int selection = -1;

	@Override
	protected void setSelection(int index) {
		selection = index;
		// Call setListItems before this method. Any index out of range, including -1, clears the
		// button image.
		if (selection >= 0 && selection < imageListItems.length)
			getControl().getItem(0).setImage(imageLocator.getImage(imageListItems[index]));
		else
			getControl().getItem(0).setImage(null);
	}

	@Override
	protected int getSelection() {
		return selection;
	}

	/**
	 * Call for properly disposing of our menu.
	 */
	private void disposeMenu() {
		if (dropListMenu != null) {
			dropListMenu.dispose();
			dropListMenu = null;
		}
	}

	@Override
	public void dispose() {		
		// The menu belongs to the shell and not to the toolbar, so it is disposed here before the
		// base disposal.
		disposeMenu();
		super.dispose();
	}

	/** Handle selection event. */
	@Override
	public void widgetSelected(SelectionEvent evt) {
		// The selection is recorded before the base handler runs, so getSelection already returns
		// the new index.
		setSelection(((Integer) ((MenuItem) evt.widget).getData()).intValue());
		super.widgetSelected(evt);
	}

}
