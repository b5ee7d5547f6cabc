package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.internal.adapters.LabelledListBindingsAdapter;
import com.ti.ccstudio.grace.ui.widgets.IContextMenuListener;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * Binds a collection of strings associated with the provided guid to a group
 * of radio buttons.
 */
public class ModelRadioGroup extends AbstractModelLabelledList<Group, LabelledListBindingsAdapter> implements
        SelectionListener {

    /** List of radio buttons. */
    private ArrayList<Button> radioButtons;
    
    /** Current radio button selection. */
    private Button currentSelection;
    
    /** Style bits to provide radio or checkbox style selection. */
    private int buttonStyle;

    /**
     * Construct a new ModelRadioGroup.
     */
    public ModelRadioGroup(Group control, IModelContext context, String guid, int buttonStyle) {
        super(control, new LabelledListBindingsAdapter(context, guid));
        
        Composite parent = control.getParent();
        // The group takes the parent's background colour and background mode.
        control.setBackground(parent.getBackground());
        
        // If the parent background mode is inherited, then the group's background mode is
        // treated as inherited and the group's background is consequently changed to null.
        int backgroundMode = parent.getBackgroundMode();
        control.setBackgroundMode(backgroundMode);
        if (backgroundMode == SWT.INHERIT_DEFAULT) {
        	control.setBackground(null);
        }

        // The style is kept so that buttons rebuilt on later list changes get the same radio or
        // checkbox style.
        this.buttonStyle = buttonStyle;
    }

    /**
     * Handle initializing our adapter overrides.
     */
    @Override
    public void initializeAdapter()
    {
        // use a single column fill layout
        FillLayout layout = new FillLayout(SWT.VERTICAL);
        // One vertical column with 3 pixels of top and bottom margin and 1 pixel between buttons.
        layout.marginHeight = 3;
        layout.spacing = 1;
        Group control = getControl();
        control.setLayout(layout);
        
        // get the list of items we're bound to
        String[] buttons = getBindings().getSelectionItems();

        // create new buttons
        createButtons(buttons);
    }

    /**
     * Create buttons.
     */
    private void createButtons(String[] buttons) {
    	Group control = getControl();
        // Button order matches item order, so a list position is also the model selection index.
        radioButtons = new ArrayList<Button>(buttons.length);
        // The tooltip is read once and then applied to every new button.
        String toolTip = getToolTipText();
        for (int i = 0; i < buttons.length; i++) {
            Button button = new Button(control, buttonStyle);
            button.setText(buttons[i]);
            button.addSelectionListener(this);

            // If the parent background mode is inherited, then the button's background mode is
            // treated as inherited and the button's background is consequently changed to null.
            button.setBackground(control.getBackground());
            if (control.getBackgroundMode() != SWT.INHERIT_NONE) {
            	button.setBackground(null);
            }

            // Tell the new button to use the same font as the group and to use the same hover help
            // as the group uses for displaying that help.
            button.setFont(control.getFont());
        	getHoverHandler().activateHoverHelp(button);
        	getHoverHandler().setToolTipText(button, toolTip);

        	// New buttons share the group's context menu. addPopupContextMenu reapplies it when
        	// the menu changes.
        	button.setMenu(control.getMenu());

            radioButtons.add(button);
        }
    }
    
    @Override
    protected void setEnabled(boolean newEnabled, boolean oldEnabled)
    {
        super.setEnabled(newEnabled, oldEnabled);
        // Requires initializeAdapter to have created the buttons. Each button follows the group's
        // enabled state.
        for (Button button : radioButtons)
        {
            button.setEnabled(newEnabled);
        }
    }

    /**
     * Dispose of our buttons.
     */
    private void disposeButtons() {
        if (radioButtons == null)
            return;
        
        // dispose of buttons
        for (Button button : radioButtons) {
        	// Detach the shared group menu first, because SWT disposes a control's menu along with
        	// the control.
        	button.setMenu(null);
            button.dispose();
        }
        // After a rebuild no button is selected, so getSelection returns -1 until setSelection is
        // called.
        radioButtons = null;
        currentSelection = null;
    }

    /**
     * Handle getting the selection index.
     */
    @Override
    protected int getSelection() {
        // indexOf returns -1 when nothing is selected.
        return radioButtons.indexOf(currentSelection);
    }

    /**
     * Handle setting the selection index.
     */
    @Override
    protected void setSelection(int index) {
        // No selection (-1) clears the buttons. An index past the end throws.
        updateSelection(index < 0 ? null : radioButtons.get(index));
    }
    
    /**
     * Handle potential selection change.
     */
    private boolean updateSelection(Button newValue) {
        // Clears the old button and marks the new one. Returns true only when the selection
        // actually changed. Passing null clears the selection.
        Button oldValue = currentSelection;
        if (newValue != oldValue) {
            if (oldValue != null)
                oldValue.setSelection(false);
            if (newValue != null)
                newValue.setSelection(true);
            currentSelection = newValue;
            return true;
        }
        
        return false;
    }

    /**
     * Handle widget selection.
     */
    @Override
    public void widgetSelected(SelectionEvent evt)
    {
        // The model is notified only on a real change. A repeat event for the current button is
        // ignored.
        if (evt.widget instanceof Button && updateSelection((Button)evt.widget))
            onValueChanged();

    }

    /**
     * Override to apply the context menu to our radio buttons.
     */
	@Override
	public void addPopupContextMenu(List<IAction> developerActions, IContextMenuListener contextMenuListener) {
		super.addPopupContextMenu(developerActions, contextMenuListener);
		
        for (Button button : radioButtons) {
        	// The base call sets the menu on the group, and each button then receives that same
        	// menu.
        	button.setMenu(getControl().getMenu());
        }
	}

	/**
	 * Override to apply the hover handler to our radio buttons.
	 */
	@Override
	protected void setToolTipText(String newToolTip) {
		super.setToolTipText(newToolTip);

        for (Button button : radioButtons) {
           	getHoverHandler().setToolTipText(button, newToolTip);
        }
	}

	/**
	 * Get the selection list.
	 */
	@Override
	protected String[] getListItems() {
		// The item list is read back from the button texts in display order.
		String[] result = new String[radioButtons.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = radioButtons.get(i).getText();
		}
		return result;
	}

	/**
	 * Set the selection list.
	 */
	@Override
	protected void setListItems(String[] listItems) {
        // Rebuilding discards the current selection, and the new buttons are unselected.
        disposeButtons();
        createButtons(listItems);
	}

	/**
	 * Get the associated label.
	 */
	@Override
	protected String getLabel() {
		return getControl().getText();
	}

	/**
	 * Set the associated label text.
	 */
	@Override
	protected void setLabel(String titleText) {
		getControl().setText(titleText);
	}
	
	/**
	 * Perform a local reflow/layout operation. For our parent we
	 * reflow the entire form to account for any changing widget
	 * heights if our parent is a form page. This will break if
	 * our parent window ever expects to vertically resize.
	 */
	@Override
	protected void reflow() {
		// Under a FormData layout only the group is laid out. Otherwise the whole form page
		// reflows.
		if (getControl().getLayoutData() instanceof FormData) {
			getControl().layout();
		}
		else if (formPage != null) {
			formPage.reflow();
		}
	}

}
