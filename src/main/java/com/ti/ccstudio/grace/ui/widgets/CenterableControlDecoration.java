package com.ti.ccstudio.grace.ui.widgets;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Modify {@link ControlDecoration} so it can be centered at the current
 * position.
 */
public class CenterableControlDecoration extends ControlDecoration {

    /**
     * The position of this decoration.
     */
    protected int position;

    /**
     * {@inheritDoc}
     */
    public CenterableControlDecoration(Control control, int position,
            Composite parent) {
        super(control, position, parent);
        // A copy of position is kept so the CENTER bit can be tested here.
        this.position = position;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.jface.fieldassist.ControlDecoration#getDecorationRectangle
     * (org.eclipse.swt.widgets.Control)
     */
    @Override
    protected Rectangle getDecorationRectangle(Control targetControl) {

        // Without the CENTER bit, the superclass placement is used unchanged.
        if ((position & SWT.CENTER) == 0) {
            return super.getDecorationRectangle(targetControl);
        }

        Control control = getControl();

        if (getImage() != null && control != null) {
            Rectangle bounds = getImage().getBounds();
            Rectangle c = control.getBounds();
            // The image is centered on the control horizontally. It goes above the control with
            // the TOP bit and below it otherwise, separated by marginHeight.
            int x = c.x + (c.width - bounds.width) / 2;
            int y;
            if ((position & SWT.TOP) == SWT.TOP) {
                y = c.y - bounds.height - marginHeight;
            } else {
                y = c.y + c.height + marginHeight;
            }

            // Control bounds are in the parent's coordinates, so they pass through display
            // coordinates into the target control's.
            Point p = control.getParent().toDisplay(x, y);
            if (targetControl != null) {
                p = targetControl.toControl(p);
            }

            return new Rectangle(p.x, p.y, bounds.width, bounds.height);
        }

        // With no image or no control there is nothing to place, so an empty rectangle is
        // returned.
        return new Rectangle(0, 0, 0, 0);
    }

    private int marginHeight = 0;

    /**
     * 
     * @return the margin height
     */
    public int getMarginHeight() {
        return marginHeight;
    }

    /**
     * Sets the horizontal margin, and the vertical margin used for centered decorations.
     */
    @Override
    public void setMarginWidth(int width) {
        // For centered decorations, the width setter is reused to set the vertical gap. update()
        // repositions the decoration.
        super.setMarginWidth(width);
        marginHeight = width;
        update();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.jface.fieldassist.ControlDecoration#showHoverText(java.lang
     * .String)
     */
    @Override
    public void showHoverText(String text) {
        Control control = getControl();
        if (control == null) {
            return;
        }

        // Find out if this control is in a ScrolledFrame
        Control parent = control.getParent();
        // This walks up the ancestors to the nearest ScrolledFrame.
        while (parent != null && !(parent instanceof ScrolledFrame)) {
            parent = parent.getParent();
        }

        if (parent == null) {
            super.showHoverText(text);
        } else {
            // Within scrolled frame
            Rectangle rect = getDecorationRectangle(control);
            // Convert to global
            Point pt = control.toDisplay(rect.x, rect.y);

            // Convert to scrolled frame control and see if p is in client area
            pt = parent.toControl(pt);
            rect.x = pt.x;
            rect.y = pt.y;
            // The hover is shown only while the decoration overlaps the frame, so a decoration
            // scrolled out of view gets no hover.
            if (((ScrolledFrame) parent).getClientArea().intersects(rect)) {
                super.showHoverText(text);
            }
        }
    }
}
