package com.ti.ccstudio.grace.ui.widgets;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * A gauge widget where the user can set a value between 0 and 1.
 */
public abstract class AbstractGaugeWidget extends AbstractRotatableCanvas {

    /**
     * Listener to be notified when the value changes.
     */
    public interface IValueChangedListener {
        /**
         * Called when the value changes.
         */
        public void onValueChanged();
    }

    private float minHashRatio;
    private float maxHashRatio;

    // see the getter / setter javadoc
    private float value;

    /**
     * Constructor for AbstractGaugeWidget.
     * 
     * @param parent
     *            the parent composite.
     * @param style
     *            the style for the widget. See SWT Canvas.
     * @param minHashRadiusRatio
     *            the ratio between the gauge radius and the inner edge of the
     *            hash marks. This parameter has no effect if there are no hash
     *            marks.
     * @param maxHashRadiusRatio
     *            the ratio between the gauge radius and the outer edge of the
     *            hash marks. This parameter has no effect if there are no hash
     *            marks.
     */
    protected AbstractGaugeWidget(Composite parent, int style,
            float minHashRadiusRatio, float maxHashRadiusRatio) {
        // Double buffering is always added, whatever style the caller passes.
        super(parent, style | SWT.DOUBLE_BUFFERED);
        // This runs before the ratios are assigned. It only reads halfArcLength and the mark
        // counts, which the field initializers have already set. With the defaults (120, 3 big, 5
        // small) it gives 2*120/((3-1)*(5+1)) = 20 degrees.
        computeHashMarkIncrement();
        minHashRatio = minHashRadiusRatio;
        maxHashRatio = maxHashRadiusRatio;
    }

    protected int halfArcLength = 120;

    /**
     * See internal getter documentation.
     */
    private String text;

    /**
     * 
     * @return the text to display in the center of the widget.
     */
    public String getText() {
        return text;
    }

    /**
     * Sets the text to display in the center of the widget.
     * 
     * @param text
     *            the text.
     */
    public void setText(String text) {
        this.text = text;
        redraw();
    }

    /**
     * 
     * @return the angle formed by the two extremes of the gauge.
     */
    public int getArcLength() {
        return 2 * halfArcLength;
    }

    /**
     * Sets the angle formed by the two extremes of the gauge.
     * 
     * @param arcLength
     */
    public void setArcLength(int arcLength) {

        // Integer division drops an odd degree: setArcLength(241) makes getArcLength return 240.
        halfArcLength = arcLength / 2;
        computeHashMarkIncrement();
        redraw();
    }

    private int numberHashMarks = 3;

    // Number of small hash marks between big hash marks
    private int numberSmallHashMarks = 5;

    // computeHashMarkIncrement will compute this
    private float hashMarkIncrement = 120;

    /**
     * See internal getter documentation.
     */
    private String[] labels;

    // Margin used to fit in the labels (pixels)
    private static final int MARGIN_LABELS = 2;

    /**
     * @return the value the gauge is set to, a float between 0 and 1.
     */
    public float getValue() {
        return value;
    }

    /**
     * Sets the value the gauge is set to, a float between 0 and 1.
     * 
     * @param value
     *            the value to set.
     */
    public void setValue(float value) {
        float oldValue = this.value;
        // The value is clamped to [0, 1]. Listeners and redraw fire only on a real change, so a
        // value that clamps to the current one does nothing.
        this.value = Math.max(value, 0);
        this.value = Math.min(this.value, 1);
        if (oldValue != this.value) {
            redraw();
            notifyValueChanged();
        }
    }

    /**
     * @return the number of big hash marks.
     */
    public int getNumberTicks() {
        return numberHashMarks;
    }

    /**
     * Sets the number of big hash marks.
     * 
     * @param numberTicks
     *            the number of ticks.
     */
    public void setNumberTicks(int numberTicks) {
        numberHashMarks = numberTicks;
        computeHashMarkIncrement();
        redraw();
    }

    /**
     * @return the number of hash marks between two big notches.
     */
    public int getNumberMinorTicks() {
        return numberSmallHashMarks;
    }

    /**
     * Sets the number of hash marks between two big notches.
     * 
     * @param numberMinorTicks
     *            the number of ticks.
     */
    public void setNumberMinorTicks(int numberMinorTicks) {
        numberSmallHashMarks = numberMinorTicks;
        computeHashMarkIncrement();
        redraw();
    }

    /**
     * Computes the angle between two adjacent hash marks.
     */
    private void computeHashMarkIncrement() {
        hashMarkIncrement = halfArcLength;
        if (numberHashMarks == 0) {
            // With no big marks, the small marks span the whole arc with one at each end. For 5
            // marks over 240 degrees that is 240/4 = 60 degrees. A count of 0 divides by 1 and a
            // count of 1 divides by 2, which avoids dividing by zero.
            hashMarkIncrement = 2 * hashMarkIncrement
                    / (numberSmallHashMarks + (numberSmallHashMarks > 1 ? -1
                            : 1));
        } else if (numberHashMarks == 1) {
            // With one big mark, the half arc is split by the small count, e.g. 120/5 = 24
            // degrees. The max keeps zero from dividing.
            hashMarkIncrement /= Math.max(numberSmallHashMarks, 1);
        } else {
            // Each of the (big-1) gaps between big marks holds small+1 steps. For 3 big and 5
            // small over 240 degrees that is 240/12 = 20.
            hashMarkIncrement = 2 * hashMarkIncrement
                    / ((numberHashMarks - 1) * (numberSmallHashMarks + 1));
        }
    }

    /**
     * 
     * @param gc
     * @param d
     * @param gaugeRadius
     */
    protected abstract void drawNeedle(GC gc, Display d, float gaugeRadius);

    /**
     * 
     * @param gc
     * @param d
     * @param gaugeRadius
     */
    protected abstract void drawCircularGauge(GC gc, Display d,
            float gaugeRadius);

    /**
     * 
     * @param bounds
     * @return radius of this gauge
     */
    protected abstract float getRadius(Rectangle bounds);

    /**
     * 
     * @param r
     * @return the rectangle bounds based on radius
     */
    protected abstract Rectangle calculateSize(float r);

    /**
     * Paints the control.
     */
    @Override
    public void paintControl(PaintEvent e) {
        GC gc = e.gc;
        gc.setAntialias(SWT.ON);
        Display d = e.display;
        Rectangle bounds = getOriginalClientArea();

        float gaugeRadius = getRadius(bounds);

        Point center = getCenter(bounds, gaugeRadius);

        // The transform starts from the GC's current one, so the canvas rotation already set by
        // AbstractRotatableCanvas is kept. The origin then moves to the gauge center.
        Transform transform = new Transform(gc.getDevice());
        gc.getTransform(transform);

        transform.translate(center.x, center.y);
        gc.setTransform(transform);
        drawCircularGauge(gc, d, gaugeRadius);

        gc.setForeground(d.getSystemColor(SWT.COLOR_BLACK));
        gc.setLineWidth(1);

        drawHashMarks(gc, d, gaugeRadius);
        // Hash marks are drawn before this rotation so they stay fixed and only the needle turns.
        // In degrees, value 0 gives 180-half and value 1 gives 180+half. With half = 120, value
        // 0.5 points at 180.
        transform.rotate(2 * value * halfArcLength + 180 - halfArcLength);
        gc.setTransform(transform);

        gc.setForeground(getForeground());
        gc.setBackground(getForeground());

        drawNeedle(gc, d, gaugeRadius);
        // Transform is a native resource, so it must be disposed after painting.
        transform.dispose();

    }

    /**
     * 
     * @param gc
     * @param d
     * @param gaugeRadius
     */
    protected void drawHashMarks(GC gc, Display d, float gaugeRadius) {
        // The ratios turn the radius into pixel radii. Small marks reach only halfway between the
        // inner and outer edges.
        int innerHash = Math.round(minHashRatio * gaugeRadius);
        int outerHash = Math.round(maxHashRatio * gaugeRadius);
        int middleHash = (innerHash + outerHash) / 2;

        drawLabels(gc, gaugeRadius);

        Transform transform = new Transform(gc.getDevice());
        gc.getTransform(transform);

        // The start is one step past the far end, because each mark rotates by -hashMarkIncrement
        // before it is drawn.
        transform.rotate(halfArcLength + hashMarkIncrement + 180);

        // With fewer than two big marks, the small marks are drawn on their own before the big
        // ones.
        if (numberHashMarks < 2) {
            if (numberSmallHashMarks + numberHashMarks < 2) {
                transform.rotate(-hashMarkIncrement);
            }
            // This runs exactly numberSmallHashMarks times, and not at all if that count is zero
            // or negative.
            for (int j = numberSmallHashMarks; j-- > 0;) {
                transform.rotate(-hashMarkIncrement);
                gc.setTransform(transform);
                gc.drawLine(0, innerHash, 0, middleHash);
            }
        }

        for (int i = numberHashMarks; i-- > 0;) {
            transform.rotate(-hashMarkIncrement);
            gc.setTransform(transform);
            gc.drawLine(0, innerHash, 0, outerHash);
            // Stop after the last big hash mark; no small marks follow it.
            if (i == 0 && numberHashMarks > 1) {
                break;
            }

            for (int j = numberSmallHashMarks; j-- > 0;) {
                transform.rotate(-hashMarkIncrement);
                gc.setTransform(transform);
                gc.drawLine(0, innerHash, 0, middleHash);
            }
        }

        if (numberSmallHashMarks + numberHashMarks < 2) {
            transform.rotate(-hashMarkIncrement);
            gc.setTransform(transform);
        }

        transform.dispose();
    }

    /**
     * 
     * @return the labels that can be drawn next to the hash marks
     */
    public String[] getLabels() {
        return labels;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
        if (labels != null) {
            // The label count sets the number of big marks. Null labels keep the current count.
            numberHashMarks = labels.length;
            computeHashMarkIncrement();
        }

        redraw();
    }

    /**
     * 
     * @param gc
     * @param gaugeRadius
     */
    protected void drawLabels(GC gc, float gaugeRadius) {
        drawLabelsOrComputeTextBounds(gc, gaugeRadius, false);
    }

    /**
     * 
     * @param gaugeRadius
     * @return bounding rectangle of the labels
     */
    protected Rectangle calculateLabelBounds(float gaugeRadius) {
        // This uses its own GC because it is called outside a paint event. The GC is disposed
        // before returning.
        GC gc = new GC(this);
        Rectangle result = drawLabelsOrComputeTextBounds(gc, gaugeRadius, true);
        gc.dispose();
        return result;
    }

    /**
     * 
     * @param gc
     * @param radius
     * @param computeBoundsOnly
     * @return the bounding rectangle of the labels, empty if they are drawn
     */
    private Rectangle drawLabelsOrComputeTextBounds(GC gc, float radius,
            boolean computeBoundsOnly) {

        Rectangle bounds = new Rectangle(0, 0, 0, 0);
        // The margin is added before scaling by maxHashRatio, so labels sit just beyond the outer
        // hash edge.
        radius += MARGIN_LABELS;

        if (labels != null) {
            // Angle 0 points straight up and positive angles go left. Labels start at the left
            // extreme and step one big-mark spacing each. With fewer than two marks they start at
            // the top.
            float angle = numberHashMarks < 2 ? 0 : halfArcLength;
            float r = maxHashRatio * radius;
            for (String label : labels) {
                // An empty label still uses its slot, so the following labels keep their
                // positions.
                if (label.length() == 0) {
                    angle -= hashMarkIncrement * (numberSmallHashMarks + 1);
                    continue;
                }

                // Angle 0 gives (0, -r), straight up. Angle 90 gives (-r, 0), to the left.
                int x = (int) Math.round(Math.cos((angle + 90) / 180 * Math.PI)
                        * r);
                int y = (int) Math.round(-Math.sin((angle + 90) / 180 * Math.PI)
                        * r);
                Point pt = gc.stringExtent(label);
                // Near the top, text is centered above the point. Near the bottom, it is centered
                // below. On the left side it is right-aligned, and on the right side left-aligned.
                // Each case is vertically centered.
                if (angle < 1 && angle > -1) {
                    x -= pt.x / 2;
                    y -= pt.y;
                } else if (angle < 181 && angle > 179) {
                    x -= pt.x / 2;
                } else {
                    if (angle > 0) {
                        x -= pt.x;
                        y -= pt.y / 2;
                    } else {
                        y -= pt.y / 2;
                    }
                }

                if (computeBoundsOnly) {
                    bounds = bounds.union(new Rectangle(x, y, pt.x, pt.y));
                } else {
                    gc.drawText(label, x, y, true);
                }

                angle -= hashMarkIncrement * (numberSmallHashMarks + 1);
            }
        }
        return bounds;
    }

    // Value changed listeners and notifiers
    // //////////////////////////////////////////
    Vector<IValueChangedListener> listeners;

    /**
     * Calls listeners' onValueChanged().
     */
    private void notifyValueChanged() {
        if (listeners != null) {
            // A copy, so a listener may remove itself and the others are still notified.
            IValueChangedListener[] copy = listeners.toArray(new IValueChangedListener[0]);
            for (int i = 0, n = copy.length; i < n; i++) {
                IValueChangedListener listener = copy[i];
                listener.onValueChanged();
            }
        }
    }

    /**
     * Adds a IValueChangedListener.
     * 
     * @param listener
     *            the listener.
     */
    public void addValueChangedListener(IValueChangedListener listener) {
        if (listeners == null) {
            listeners = new Vector<IValueChangedListener>();
        }

        // A listener added twice is still notified once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removes a IValueChangedListener.
     * 
     * @param listener
     *            the listener.
     */
    public void removeValueChangedListener(IValueChangedListener listener) {
        if (listeners == null) {
            return;
        }

        listeners.remove(listener);
    }

    /**
     * 
     * @param bounds
     * @param r
     * @return center point
     */
    protected Point getCenter(Rectangle bounds, float r) {
        Rectangle rc = calculateSize(r);
        // calculateSize gives the gauge rectangle relative to its center, and the spare space is
        // split evenly. For example, rc = (-50,-50,100,100) in 200x120 bounds gives a center of
        // (100, 60).
        return new Point(-rc.x + (bounds.width - rc.width) / 2, -rc.y
                + (bounds.height - rc.height) / 2);
    }
}
