package com.ti.ccstudio.grace.ui.actions;

import com.ti.ccstudio.grace.ui.GraceUIPlugin;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

/**
 *  The ShowHideTablesAction allows the user to specify whether
 *  the data tables should be shown.  The state is kept in the
 *  plugin's preference store.
 *  
 * @see IAction
 * 
 */
public class ShowHideTablesAction extends Action
{
    /**
	 * Identifies this plugin's setting for whether the page tables are
	 * displayed or not.
	 */
	private static final String ENABLE_GRACE_TABLES_PREFERENCE = "EnableGraceTables";

	/**
	 * Creates the Show/Hide Tables action and sets its state based on
	 * the plugin preference value.
	 */
    public ShowHideTablesAction() 
    {
        super("Show Table(s)", IAction.AS_CHECK_BOX);
        updateState();
    }

    /**
     * This action runs when the Show/Hide Tables checkbox is selected and updates
     * the plugin preference.
     * 
     * @see Action
     */
    @Override
    public void run()
    {
    	// Update the plugin value when this option is changed by
    	// the user.
 	    boolean visible = this.isChecked();
 	    GraceUIPlugin.getDefault().getPreferenceStore().setValue(ENABLE_GRACE_TABLES_PREFERENCE, visible);
    }

    /**
     * Checks or unchecks this menu item depending on the plugin
     * preference value.
     */
    public void updateState()
    {
    	// A preference that was never set reads as false. Call this again to resync the check mark
    	// after the preference changes elsewhere.
    	this.setChecked(GraceUIPlugin.getDefault().getPreferenceStore().getBoolean(ENABLE_GRACE_TABLES_PREFERENCE));
    }
}
