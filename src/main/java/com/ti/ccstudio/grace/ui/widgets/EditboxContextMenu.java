/*
 * Connects the cut, copy, paste and select-all actions of AbstractEditContextMenu to one SWT Text
 * by calling the Text's own clipboard methods; canEdit follows whether the box is editable, and
 * canCopy whether any text is selected.
 */
package com.ti.ccstudio.grace.ui.widgets;

import org.eclipse.swt.widgets.Text;

/**
 * Cut, copy, paste and select all for a context menu of an edit box.
 */
public class EditboxContextMenu extends AbstractEditContextMenu {

    private Text text;

    public EditboxContextMenu(Text text) {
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
