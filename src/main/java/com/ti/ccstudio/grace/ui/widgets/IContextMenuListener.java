package com.ti.ccstudio.grace.ui.widgets;

import com.ti.ccstudio.grace.adapters.IActionTargetGuidProvider;
import com.ti.ccstudio.grace.adapters.IModelContext;

import org.eclipse.jface.action.IMenuManager;

/**
 * Fills a context menu of the viewer or of one of its controls. The caller of the viewer supplies
 * it.
 */
public interface IContextMenuListener {

    /**
     * Called on every showing of the menu, before anything else is added to it. The code that
     * follows appends to the groups "settings" and "additions", so the listener must create both.
     * 
     * @param manager
     *            the emptied menu
     * @param modelContext
     *            the model of the viewer
     * @param guidProvider
     *            names the model object the menu is for
     */
    void fillContextMenu(IMenuManager manager, IModelContext modelContext, IActionTargetGuidProvider guidProvider);
}
