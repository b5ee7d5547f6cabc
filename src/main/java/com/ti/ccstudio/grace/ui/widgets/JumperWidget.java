/*
 * Draws a clickable jumper. Each pole is a pair of square pads with ring contacts, and a closed
 * pole has both rings filled and joined by a thick bar. A mouse press toggles the checked state
 * through setChecked, which notifies listeners and repaints only on a real change. While the
 * pointer is over the widget, the pads get a gradient highlight. In double-pole mode two poles are
 * stacked and the upper one shows the opposite of the checked state, so exactly one is drawn
 * closed. Rotation and size conversion go through AbstractRotatableCanvas.
 */
package com.ti.ccstudio.grace.ui.widgets;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class JumperWidget extends AbstractRotatableCanvas
{
    /**
     * Listener for changes of the jumper's checked state
     */
    public interface IValueChangedListener
    {

        /**
         * Notify a listener that the checked state of the jumper changed.
         */
        void onValueChanged();
    }

    private static final int borderWidth = 1;
    private static final int lineWidth = 3;
    /**
     * innerSpace insets each ring inside its pad, interSpacing is the gap between stacked poles,
     * and defaultHeight is the preferred pad side.
     */
    private static final int innerSpace = 3;
    private static final int interSpacing = 3;
    private static final int defaultHeight = 15;

    /**
     * Created on the first add; addValueChangedListener rejects duplicates, so each listener is
     * called once per change.
     */
    Vector<IValueChangedListener> listeners;

    private void notifyValueChanged()
    {
        int size;

        // The size is read once, and with no listeners nothing is done.
        if (listeners != null && (size = listeners.size()) > 0) {
            // A copy, so a listener may remove itself and the others are still notified.
            IValueChangedListener[] copy = listeners.toArray(new IValueChangedListener[size]);
            for (int i = 0; i < size; i++) {
                IValueChangedListener listener = copy[i];

                listener.onValueChanged();
            }
        }
    }

    public void addValueChangedListener(IValueChangedListener listener)
    {
        if (listeners == null) {
            listeners = new Vector<IValueChangedListener>();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeValueChangedListener(IValueChangedListener listener)
    {
        // Removing before any listener was added is a no-op.
        if (listeners == null) {
            return;
        }
        listeners.remove(listener);

    }

    private boolean checked = false;

    public boolean isChecked()
    {
        return checked;
    }

    public void setChecked(boolean checked)
    {
        // Setting the same value neither notifies nor redraws. Listeners run before the redraw and
        // already see the new value through isChecked.
        if (checked != this.checked) {
            this.checked = checked;
            notifyValueChanged();
            redraw();
        }
    }

    /**
     * True while the pointer is inside the widget; it drives the pad highlight in drawSPSTSwitch.
     */
    private boolean showFocus = false;

    public JumperWidget(Composite parent, int style)
    {
        super(parent, style);
        // Disabled rings take the disabled border's colour until setInactiveForeground gives one.
        inactiveForeground = getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);

        // Each handler redraws only when the hover state actually changes.
        addMouseTrackListener(new MouseTrackListener() {
            public void mouseHover(MouseEvent e)
            {
            }

            public void mouseExit(MouseEvent e)
            {
                if (showFocus) {
                    showFocus = false;
                    redraw();
                }
            }

            public void mouseEnter(MouseEvent e)
            {
                if (!showFocus) {
                    showFocus = true;
                    redraw();
                }
            }

        });

        addMouseListener(new MouseAdapter() {
            public void mouseDown(MouseEvent e)
            {
                // Any mouse button toggles the state.
                setChecked(!isChecked());
            }
        });
    }

    private boolean doublePole = false;

    public boolean isDoublePole()
    {
        return doublePole;
    }

    /**
     * Read by paintControl and computeSize on their next call.
     */
    public void setDoublePole(boolean doublePole)
    {
        this.doublePole = doublePole;
    }

    @Override
    public void paintControl(PaintEvent e)
    {
        GC gc = e.gc;

        gc.setAntialias(SWT.ON);

        Display display = e.display;

        Rectangle bounds = getOriginalClientArea();

        // height is the pad side and width spans three pads plus 6. For a 51x15 single pole,
        // height is min(15, 15) = 15 and width is 51. In double pole, 51x33 gives height min(15,
        // (33-3)/2 = 15), with poles at y 0 and y 18. One is subtracted before drawing because SWT
        // rectangles cover one pixel beyond their size.
        int height = Math.min((bounds.width - 6) / 3,
                isDoublePole() ? (bounds.height - interSpacing) / 2 : bounds.height);
        int width = height * 3 + 6;

        if (isDoublePole()) {
            // The upper pole gets the inverted state.
            drawSPSTSwitch(gc, display, (bounds.width - width) / 2, (bounds.height - 2 * height - interSpacing) / 2, height - 1, width - 1, !isChecked());
            drawSPSTSwitch(gc, display, (bounds.width - width) / 2, (bounds.height + interSpacing) / 2, height - 1, width - 1, isChecked());
        }
        else {
            drawSPSTSwitch(gc, display, (bounds.width - width) / 2, (bounds.height - height) / 2, height - 1, width - 1, isChecked());
        }
    }

    /**
     * height is the pad side and width is the full span, so the right pad starts at x + width -
     * height. The order is highlight, rings, borders, then contact fill, with later shapes painted
     * over earlier ones.
     */
    protected void drawSPSTSwitch(GC gc, Display display, int x, int y, int height, int width, boolean state)
    {
        if (showFocus && isEnabled()) {
            gc.setForeground(display.getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND));
            gc.setBackground(getBackground());
            gc.fillGradientRectangle(x, y, height, height, true);
            gc.fillGradientRectangle(width - height + x, y, height, height, true);
        }
        gc.setForeground(display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
        gc.drawOval(innerSpace + x, innerSpace + y,
                height - 2 * innerSpace, height - 2 * innerSpace);
        gc.drawOval(width - height + innerSpace + x, innerSpace + y,
                height - 2 * innerSpace, height - 2 * innerSpace);
        if (isEnabled()) {
            gc.setForeground(display.getSystemColor(SWT.COLOR_WIDGET_BORDER));
        }
        else {
            gc.setForeground(display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
        }
        gc.drawRectangle(x, y, height, height);
        gc.drawRectangle(width - height + x, y, height, height);
        if (state) {
            // Disabled contacts use inactiveForeground instead of the foreground.
            gc.setBackground(isEnabled() ? getForeground() : inactiveForeground);
            gc.setForeground(isEnabled() ? getForeground() : inactiveForeground);
            gc.fillOval(innerSpace + x, innerSpace + y, height - 2 * innerSpace, height - 2 * innerSpace);
            gc.drawOval(innerSpace + x, innerSpace + y, height - 2 * innerSpace, height - 2 * innerSpace);
            gc.fillOval(width - height + innerSpace + x, innerSpace + y, height - 2 * innerSpace, height - 2 * innerSpace);
            gc.drawOval(width - height + innerSpace + x, innerSpace + y, height - 2 * innerSpace, height - 2 * innerSpace);
            gc.setLineWidth(lineWidth);
            // The bar joins the two pad centres and is 3 pixels wide. The line width is reset
            // afterwards so later drawing on the same GC is not affected.
            gc.drawLine(x + height / 2, y + height / 2, width - height / 2 + x, y + height / 2);
            gc.setLineWidth(1);
        }
    }

    private Color inactiveForeground = null;

    public Color getInactiveForeground()
    {
        return inactiveForeground;
    }

    public void setInactiveForeground(Color inactiveForeground)
    {
        this.inactiveForeground = inactiveForeground;
    }

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed)
    {
        checkWidget();

        // Size hints are ignored. The preferred size is 51x15, or 51x33 for double pole, before
        // rotation is applied.
        Point pt = new Point(3 * defaultHeight + 6, defaultHeight);

        if (isDoublePole()) {
            pt.y = 2 * pt.y + interSpacing;
        }

        return computeRotatedSize(pt);
    }
}
