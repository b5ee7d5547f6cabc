package com.ti.ccstudio.grace.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * Canvas that can apply a rotation transformation to its painting.
 * 
 * Only tab traversal is allowed out of this control.
 */
public abstract class AbstractRotatableCanvas extends Canvas implements
        DisposeListener, TraverseListener {

    /**
     * {@inheritDoc}
     */
    public AbstractRotatableCanvas(Composite parent, int style) {
        super(parent, style);

        // Painting goes through doPaintControl, so subclasses always paint with the rotation
        // already applied.
        addPaintListener(new PaintListener() {
            public void paintControl(PaintEvent e) {
                doPaintControl(e);
            }
        });

        addDisposeListener(this);
        addTraverseListener(this);
    }

    /**
     * Paints the control in unrotated coordinates; the rotation transform is
     * already applied to the GC.
     */
    public abstract void paintControl(PaintEvent e);

    private Transform rotation = null;

    /**
     * rotate is held in radians, but Transform.rotate takes degrees.
     */
    static final double DEGS = 180 / Math.PI;

    private void doPaintControl(PaintEvent e) {
        GC gc = e.gc;
        if (rotate != 0 || flipx || flipy) {
            // The transform is built once per orientation and cached. setRotate and setSize
            // discard it so it is rebuilt here.
            if (rotation == null) {
                rotation = new Transform(getDisplay());
                Rectangle bounding = calculateBoundingRectangle(new Rectangle(0,
                        0, origWidth, origHeight), rotate, flipx, flipy);
                // This offsets by the bounding rectangle's origin, so the turned content starts at
                // the control's top-left instead of at negative coordinates.
                rotation.translate(-bounding.x, -bounding.y);
                rotation.rotate((float) (-rotate * DEGS));
                if (flipx || flipy) {
                    rotation.scale(flipx ? -1 : 1, flipy ? -1 : 1);
                }
            }

            gc.setTransform(rotation);
        } else {
            // Without rotation there is no cached transform, so getOriginalPosition and
            // getRotatedPosition return points unchanged.
            if (rotation != null) {
                rotation.dispose();
                rotation = null;
            }
        }

        paintControl(e);

        if (rotation != null) {
            // Resetting here keeps the rotation from affecting later drawing on the same GC.
            gc.setTransform(null);
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse.swt
     * .events.DisposeEvent)
     */
    public void widgetDisposed(DisposeEvent event) {
        disposeRotation();
    }

    private void disposeRotation() {
        if (rotation != null) {
            rotation.dispose();
            rotation = null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSize(int width, int height) {
        // The size changed, so the cached transform is dropped and rebuilt on the next paint.
        disposeRotation();
        super.setSize(width, height);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSize(Point size) {
        disposeRotation();
        super.setSize(size);
    }

    private float rotate = 0;

    // Applied after rotation
    private boolean flipx = false;
    private boolean flipy = false;

    private int origWidth, origHeight;

    /**
     * 
     * @return current rotation angle.
     */
    public float getRotate() {
        return rotate;
    }

    /**
     * 
     * @param rotate
     *            angle to rotate control.
     * @param flipx
     *            true if flip should be applied in the x direction.
     * @param flipy
     *            true if flip should be applied in the y direction.
     * @param origWidth
     *            the unrotated width of this control's content.
     * @param origHeight
     *            the unrotated height of this control's content.
     */
    public void setRotate(float rotate, boolean flipx, boolean flipy,
            int origWidth, int origHeight) {
        // The cached transform is offset by the content's bounding rectangle, so a new size
        // rebuilds it too.
        boolean resized = origWidth != this.origWidth || origHeight != this.origHeight;
        this.origWidth = origWidth;
        this.origHeight = origHeight;

        if (resized || rotate != this.rotate || this.flipx != flipx || this.flipy != flipy) {
            this.rotate = rotate;
            this.flipx = flipx;
            this.flipy = flipy;

            // Dispose the transform and redraw whole control in new orientation
            disposeRotation();
            redraw();
        }
    }

    /**
     * Returns the client area of the widget in internal rotation coordinates.
     * The client area is defined as the bounds of the control inside any
     * borders.
     * 
     * @return The bounds of the receiver's client area in internal rotation
     *         coordinates.
     */
    protected Rectangle getOriginalClientArea() {
        // When rotated or flipped, the client area is reported in content coordinates from
        // origWidth and origHeight.
        if (rotate != 0 || flipx || flipy) {
            return new Rectangle(0, 0, origWidth, origHeight);
        }
        return getClientArea();
    }

    /**
     * Transforms rotatedPoint from display coordinates to the coordinate system
     * internally used for rotation.
     * 
     * @see #setRotate(float, boolean, boolean, int, int)
     * 
     * @param rotatedPoint
     *            the point to transform.
     * @return the transformed point.
     */
    protected Point getOriginalPosition(Point rotatedPoint) {
        if (rotation != null) {
            // The identity times rotation gives a copy that can be inverted without changing the
            // cached transform. The copy is disposed before returning.
            Transform inverseRotation = new Transform(getDisplay());
            inverseRotation.multiply(rotation);
            inverseRotation.invert();
            float[] points = { rotatedPoint.x, rotatedPoint.y };
            inverseRotation.transform(points);
            inverseRotation.dispose();

            return new Point(Math.round(points[0]), Math.round(points[1]));
        }

        return rotatedPoint;
    }

    /**
     * Transforms pt from internal widget unrotated coordinates to display
     * coordinates. F.e. if pt == (0,0) then the returned point are the display
     * coordinates for the upper left corner of the unrotated widget.
     * 
     * @see #setRotate(float, boolean, boolean, int, int)
     * 
     * @param pt
     *            the original (unrotated) position to transform.
     * 
     * @return the rotated point.
     */
    protected Point getRotatedPosition(Point pt) {
        if (rotation != null) {
            float[] points = { pt.x, pt.y };
            rotation.transform(points);

            return new Point(Math.round(points[0]), Math.round(points[1]));
        }

        return pt;
    }

    /**
     * Compute the total size (using this canvas's current rotation) of a canvas
     * of size.
     * 
     * @param size
     * 
     * @return the total size
     */
    protected Point computeRotatedSize(Point size) {
        // This is the same condition doPaintControl uses to decide whether a transform is needed.
        if (rotate == 0 && !flipx && !flipy) {
            return size;
        }

        Rectangle boundingRect = calculateBoundingRectangle(new Rectangle(0, 0,
                size.x, size.y), rotate, flipx, flipy);
        return new Point(boundingRect.width, boundingRect.height);
    }

    /**
     * Calculates the bounding rectangle of rotation times scale.
     * 
     * @param bounds
     * @param rotate
     *            the rotation angle in radians
     * @param flipx
     * @param flipy
     * @return bounding rectangle
     * 
     * @exclude
     */
    public static Rectangle calculateBoundingRectangle(Rectangle bounds,
            double rotate, boolean flipx, boolean flipy) {

        if (rotate == 0 && !flipx && !flipy) {
            return bounds;
        }

        double fx = flipx ? -1 : 1;
        double fy = flipy ? -1 : 1;
        // Example: 100x50 rotated by pi/2 gives cos 0 and sin 1, so width 50*1+100*0 = 50, height
        // 100*1+50*0 = 100, dx = 0, dy = -100. The result is (0,-100,50,100).
        double ca = Math.cos(rotate);
        double sa = Math.sin(rotate);
        double mw = fx * bounds.width * ca;
        double mh = fy * bounds.height * sa;
        double NMh = fy * bounds.height * ca;
        double NMw = fx * bounds.width * sa;
        // dx and dy are the smallest x and y of the four turned corners, with flips folded into
        // their signs.
        int dx = (int) Math.round(Math.min(Math.min(0, mh),
                Math.min(mw, mh + mw)));
        int dy = (int) Math.round(Math.min(Math.min(0, NMh),
                Math.min(-NMw, NMh - NMw)));
        mw = Math.abs(ca);
        mh = Math.abs(sa);
        int width = (int) Math.round(bounds.height * mh + bounds.width * mw);
        int height = (int) Math.round(bounds.width * mh + bounds.height * mw);

        return new Rectangle(bounds.x + dx, bounds.y + dy, width, height);
    }

    /**
     * 
     * @return alignment flags as constants in SWT for use in
     *         ControlDecoration.
     */
    public int getAlignForErrorDecorator() {
        float angle = getRotate();
        double x = ((getStyle() & SWT.RIGHT) != 0 ? 1 : -1);
        if (flipx) {
            x *= -1;
        }
        // The angle is in radians. x is the side the decorator goes on (right with SWT.RIGHT,
        // otherwise left), turned with the content. For example, RIGHT rotated by pi/2 gives
        // CENTER|UP.
        int dx = (int) Math.round(x * Math.cos(angle));
        int dy = (int) Math.round(-x * Math.sin(angle));
        return (dx < 0 ? SWT.LEFT : (dx > 0 ? SWT.RIGHT : SWT.CENTER))
                | (dy < 0 ? SWT.UP : (dy > 0 ? SWT.DOWN : 0));
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.swt.events.TraverseListener#keyTraversed(org.eclipse.swt.events
     * .TraverseEvent)
     */
    public void keyTraversed(TraverseEvent event) {
        // Only tab traversal leaves the control. Arrows, Return and Escape stay in it.
        event.doit = event.detail == SWT.TRAVERSE_TAB_NEXT
                || event.detail == SWT.TRAVERSE_TAB_PREVIOUS;
    }
}
