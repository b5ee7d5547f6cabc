package com.ti.ccstudio.grace.ui.widgets;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

/**
 * An image hyperlink through which the parent's background shows. Forms image hyperlinks draw
 * their image and text without filling their background, and this one is given no background of
 * its own, so SWT draws the parent's background colour or image beneath it wherever the parent's
 * background mode passes it on.
 */
public class TransparentImageHyperlink extends ImageHyperlink {

    public TransparentImageHyperlink(Composite parent, int style) {
        super(parent, style);
    }
}
