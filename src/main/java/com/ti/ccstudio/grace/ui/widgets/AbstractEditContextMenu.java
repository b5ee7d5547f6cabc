package com.ti.ccstudio.grace.ui.widgets;

import java.util.ArrayList;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Adds edit menu actions (cut, copy, paste, select all) to a context menu.
 */
public abstract class AbstractEditContextMenu {

    // Action ids, given as key sequences (Shift+Del, Ctrl+Insert,
    // Shift+Insert, Ctrl+A)
    private static final int CUT = SWT.SHIFT | SWT.DEL;
    /**
     * These ids only have to differ from one another, because doAction and canDoAction switch on
     * them. An unknown id does nothing and counts as enabled.
     */
    private static final int COPY = SWT.CTRL | SWT.INSERT;
    private static final int PASTE = SWT.SHIFT | SWT.INSERT;
    private static final int SELECT_ALL = SWT.CTRL | 'A';

    private static final String GROUP_COPY = "group.copy"; //$NON-NLS-1$

    /**
     * Menu item that forwards to the edit action of the enclosing context
     * menu.
     */
    protected class EditMenuItem extends Action {
        private int actionId;
        private String group;

        public EditMenuItem(String group, int actionId, String title,
                ImageDescriptor image) {
            super(title, image);
            this.actionId = actionId;
            this.group = group;
        }

        public void update() {
            setEnabled(canDoAction(actionId));
        }

        @Override
        public void run() {
            doAction(actionId);
        }
    }

    private ArrayList<EditMenuItem> actions;

    /**
     * Constructor.
     */
    protected AbstractEditContextMenu() {

        // All four items share one group and are appended to the menu in the order they are added
        // here.
        EditMenuItem item = new EditMenuItem(GROUP_COPY,
                CUT,
                "Cu&t\tCtrl+X", PlatformUI.getWorkbench() //$NON-NLS-1$
                        .getSharedImages().getImageDescriptor(
                                ISharedImages.IMG_TOOL_CUT));
        item.setAccelerator(SWT.CTRL | 'X');
        addAction(item);

        item = new EditMenuItem(GROUP_COPY,
                COPY,
                "&Copy\tCtrl+C", PlatformUI.getWorkbench() //$NON-NLS-1$
                        .getSharedImages().getImageDescriptor(
                                ISharedImages.IMG_TOOL_COPY));
        item.setAccelerator(SWT.CTRL | 'C');
        addAction(item);

        item = new EditMenuItem(GROUP_COPY,
                PASTE,
                "&Paste\tCtrl+V", PlatformUI //$NON-NLS-1$
                        .getWorkbench().getSharedImages().getImageDescriptor(
                                ISharedImages.IMG_TOOL_PASTE));
        item.setAccelerator(SWT.CTRL | 'V');
        addAction(item);

        // Select All has no shared image. canDoAction has no case for it, so it is always enabled.
        item = new EditMenuItem(GROUP_COPY,
                SELECT_ALL,
                "Select &All\tCtrl+A", null); //$NON-NLS-1$
        item.setAccelerator(SWT.CTRL | 'A');
        addAction(item);
    }

    protected abstract void doCut();

    protected abstract void doCopy();

    protected abstract void doPaste();

    protected abstract void doSelectAll();

    /**
     * Executes the edit action with the given id.
     * 
     * @param id
     */
    protected void doAction(int id) {
        switch (id) {
        case CUT: {
            doCut();
            break;
        }
        case COPY: {
            doCopy();
            break;
        }
        case PASTE: {
            doPaste();
            break;
        }
        case SELECT_ALL: {
            doSelectAll();
            break;
        }
        }
    }

    /**
     * 
     * @return true if editing is allowed
     */
    protected abstract boolean canEdit();

    /**
     * 
     * @return true if copy is allowed
     */
    protected abstract boolean canCopy();

    /**
     * 
     * @param id
     * @return true if edit action id is enabled, false otherwise
     */
    protected boolean canDoAction(int id) {
        switch (id) {
        case CUT: {
            // Cut both copies and removes, so it needs edit and copy permission.
            return canEdit() && canCopy();
        }

        case COPY: {
            return canCopy();
        }

        case PASTE: {
            return canEdit();
        }
        }
        // Select All, and any id not matched above, is enabled.
        return true;
    }

    /**
     * Adds an action to this context menu.
     * 
     * @param action
     */
    protected void addAction(EditMenuItem action) {
        // The constructor always adds four items, so actions is never null once construction ends.
        if (actions == null) {
            actions = new ArrayList<EditMenuItem>(5);
        }
        actions.add(action);
    }

    /**
     * Updates the enablement of the edit menu actions and appends them to
     * their groups in the menu.
     * 
     * @param manager
     */
    public void fillContextMenu(IMenuManager manager) {
        // Enablement is refreshed each time the menu is filled, so it reflects the current
        // canEdit/canCopy state. createGroups must have run on this manager first, because
        // appendToGroup needs the group to exist.
        for (EditMenuItem action : actions) {
            action.update();
            manager.appendToGroup(action.group, action);
        }
    }

    /**
     * Creates groups for edit menu actions.
     * 
     * @param manager
     */
    public void createGroups(IMenuManager manager) {
        for (EditMenuItem action : actions) {
            // Every item names the same group, so the marker and separator are added only once per
            // manager.
            if (manager.findUsingPath(action.group) == null) {
                manager.add(new GroupMarker(action.group));
                manager.add(new Separator(action.group));
            }
        }
    }
}
