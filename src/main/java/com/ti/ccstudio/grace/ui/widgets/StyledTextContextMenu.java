/*
 * Connects the cut, copy, paste and select-all actions of AbstractEditContextMenu to one SWT
 * StyledText by calling its own clipboard methods; canEdit follows whether the text is editable,
 * and canCopy whether any characters are selected.
 */
package com.ti.ccstudio.grace.ui.widgets;

import org.eclipse.swt.custom.StyledText;

/**
 * Cut, copy, paste and select all for a context menu of a styled text.
 */
public class StyledTextContextMenu extends AbstractEditContextMenu {

    private StyledText text;

    public StyledTextContextMenu(StyledText text) {
        this.text = text;
    }

    @Override
    protected void doCut() {
        text.cut();
    }

    @Override
    protected void doCopy() {
        text.copy();
    }

    @Override
    protected void doPaste() {
        text.paste();
    }

    @Override
    protected void doSelectAll() {
        text.selectAll();
    }

    @Override
    protected boolean canEdit() {
        return text.getEditable();
    }

    @Override
    protected boolean canCopy() {
        return text.getSelectionCount() > 0;
    }
}
