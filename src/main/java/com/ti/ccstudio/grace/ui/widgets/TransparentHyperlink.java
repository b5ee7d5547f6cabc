package com.ti.ccstudio.grace.ui.widgets;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Hyperlink;

/**
 * A hyperlink through which the parent's background shows. Forms hyperlinks draw their text
 * without filling their background, and this one is given no background of its own, so SWT draws
 * the parent's background colour or image beneath it wherever the parent's background mode passes
 * it on.
 */
public class TransparentHyperlink extends Hyperlink {

    public TransparentHyperlink(Composite parent, int style) {
        super(parent, style);
    }
}
