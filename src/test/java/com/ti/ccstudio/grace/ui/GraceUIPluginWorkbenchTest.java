package com.ti.ccstudio.grace.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.jupiter.api.Test;

/**
 * The plug-in's start in the workbench: the activator published the singleton, the preference
 * initializer registered in plugin.xml set its default, and the shipped icons load.
 */
class GraceUIPluginWorkbenchTest {

	@Test
	void startsInTheWorkbench() {
		assertNotNull(GraceUIPlugin.getDefault());
		IPreferenceStore store = GraceUIPlugin.getDefault().getPreferenceStore();
		assertTrue(store.contains("EnableGraceDevTools"));
		assertFalse(store.getBoolean("EnableGraceDevTools"));
		assertNotNull(GraceUIPlugin.getImage(GraceUIPlugin.ICON_CHECKMARK));
	}
}
