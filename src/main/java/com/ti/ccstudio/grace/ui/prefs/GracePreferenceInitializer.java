/*
 * Supplies this plugin's default preference values by taking the plugin's preference store and
 * setting the dev-tools flag's default to false.
 */
package com.ti.ccstudio.grace.ui.prefs;

import com.ti.ccstudio.grace.ui.GraceUIPlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Class used to initialize default preference values.
 */
public class GracePreferenceInitializer extends AbstractPreferenceInitializer {

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#
     * initializeDefaultPreferences()
     */
    public void initializeDefaultPreferences() {
        IPreferenceStore store = GraceUIPlugin.getDefault()
                .getPreferenceStore();
        // setDefault only sets the fallback value, so a value the user has stored still wins and
        // the tools stay off otherwise.
        store.setDefault("EnableGraceDevTools", //$NON-NLS-1$
                false);
    }
}
