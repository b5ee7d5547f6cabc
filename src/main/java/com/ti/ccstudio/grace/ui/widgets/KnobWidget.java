/*
 * A rotary knob built on AbstractGaugeWidget. It overrides the radius, face, hash marks, pointer
 * and size calculations, and all drawing uses coordinates centred on the knob. Pressing the left
 * button inside the knob's ring starts a drag. Each mouse move turns the change in pointer angle
 * into a change of value, scaled by halfArcLength and applied to the value at the press. Releasing
 * the button applies the final angle. Hover tracking redraws as the pointer crosses the ring edge
 * and hides the tooltip while the pointer is outside.
 */
package com.ti.ccstudio.grace.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class KnobWidget extends AbstractGaugeWidget implements MouseListener, MouseMoveListener, MouseTrackListener
{
    /**
     * Hash marks span 0.75 to 1.0 of the maximum radius. The knob's rim is at 0.65 and its hub at
     * 0.40.
     */
    private final static float OUTER_HASH_RATIO  = 1.0f;
    private final static float INNER_HASH_RATIO  = 0.75f;
    private final static float INNER_CIRCLE_RATIO = 0.40f;
    private final static float OUTER_CIRCLE_RATIO = 0.65f;
    private final static int DEFAULT_RADIUS = 24;
    
    public KnobWidget(Composite parent, int style)
    {
        super(parent, style, INNER_HASH_RATIO, OUTER_HASH_RATIO);
        addMouseListener(this);
        addMouseMoveListener(this);
        addMouseTrackListener(this);
    }

    /**
     * Two passes fit the knob and its labels. The first finds the vertical room left beside the
     * labels, and the second measures the labels at that radius to find the horizontal room. For
     * 100x80 with no labels, maxRadiusY is 40 and maxRadiusX is (100-80)/2 + 40 = 50, so the
     * result is 40.
     */
    @Override
    protected float getRadius(Rectangle bounds)
    {
        Rectangle labelBounds = calculateSize(0);
        float maxRadiusY = (bounds.height - labelBounds.height) / 2f;
        labelBounds = calculateSize(maxRadiusY);
        float maxRadiusX = (bounds.width - labelBounds.width) / 2f + maxRadiusY;

        return Math.round(Math.min(maxRadiusX, maxRadiusY));
    }

    @Override
    protected void drawCircularGauge(GC gc, Display display, float maxRadius)
    {
        // Each disc is painted three times: shifted up one pixel, shifted down one pixel in black,
        // then centred. This leaves a one-pixel light edge at the top and a dark edge at the
        // bottom, giving a bevel.
        int radius = Math.round(maxRadius * OUTER_CIRCLE_RATIO); 
        int innerRadius = Math.round(maxRadius * INNER_CIRCLE_RATIO); 
      
        gc.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
        gc.fillOval(-radius, -1 - radius, 2 * radius, 2 * radius);
        gc.setBackground(display.getSystemColor(SWT.COLOR_BLACK));
        gc.fillOval(-radius, 1 - radius, 2 * radius, 2 * radius);
        gc.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
        gc.fillOval(-radius, -radius, 2 * radius, 2 * radius);

        gc.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
        gc.fillOval(-innerRadius, -1 - innerRadius, 2 * innerRadius, 2 * innerRadius);
        gc.setBackground(display.getSystemColor(SWT.COLOR_BLACK));
        gc.fillOval(-innerRadius, 1 - innerRadius, 2 * innerRadius, 2 * innerRadius);
        gc.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
        gc.fillOval(-innerRadius, -innerRadius, 2 * innerRadius, 2 * innerRadius);        
    }

    @Override
    protected void drawHashMarks(GC gc, Display display, float maxRadius)
    {
        gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
        super.drawHashMarks(gc, display, maxRadius);
    }
    
    @Override
    protected void drawNeedle(GC gc, Display display, float maxRadius)
    {
        // The pointer is a 2-pixel line from the centre along +y to just inside the hub.
        int radius = Math.round(maxRadius * OUTER_CIRCLE_RATIO);
        int innerRadius = Math.round(maxRadius * INNER_CIRCLE_RATIO);

        gc.setLineWidth(2);
        gc.drawLine(0, 0, 0, innerRadius - 1);
        
        Transform transform = new Transform(gc.getDevice());
        
        gc.getTransform(transform);
        
        gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
        gc.setLineWidth(1);
        
        // 15 rotations of 24 degrees total 360 degrees, so the grip lines are evenly spaced and
        // the transform ends where it began. Each line runs from just outside the hub to just
        // inside the rim.
        int i = 15;
        
        // draw 15 grip lines, evenly spaced around the knob
        while (i-- > 0) {
            transform.rotate(24.0f);
            gc.setTransform(transform);
            gc.drawLine(0, innerRadius + 1, 0, radius -1);
        }
        transform.dispose();
    }
    
    @Override
    protected Rectangle calculateSize(float radius)
    {
        // A square of side 2r centred on the origin, enlarged to include the label bounds when
        // labels exist.
        Rectangle size = new Rectangle(Math.round(-radius), Math.round(-radius), Math.round(2 * radius), Math.round(2 * radius));
        
        if (getLabels() != null) {
            size = size.union(calculateLabelBounds(radius));
        }
        return size;
    }
    
    @Override
    public Point computeSize(int wHint, int hHint, boolean changed)
    {
        checkWidget();
        
        // Size hints are ignored. A radius of 24 gives 48x48 plus any label extent, before
        // rotation.
        Rectangle size = calculateSize(DEFAULT_RADIUS);
        
        return computeRotatedSize(new Point(size.width, size.height));
    }

    public void mouseDoubleClick(MouseEvent event)
    {
    }

    /**
     * distance is in pixels from the knob centre. angle is in degrees from atan2, in -180..180,
     * and grows clockwise because SWT's y axis points down.
     */
    private static class PolarPoint
    {
        float distance;
        float angle;
    }
    
    private PolarPoint getMouseInputLocation(int x, int y, Rectangle bounds)
    {
        Point pt = new Point(x, y);
        
        // The position is mapped by getOriginalPosition, then made relative to the centre from
        // getCenter.
        pt = super.getOriginalPosition(pt);

        Point center = getCenter(bounds, getRadius(bounds));
        
        pt.x -= center.x;
        pt.y -= center.y;
        
        PolarPoint result = new PolarPoint();
        
        result.distance = (float)Math.sqrt(pt.x * pt.x + pt.y * pt.y);
        result.angle = (float)(Math.atan2(pt.y, pt.x) / Math.PI * 180.0);
        
        return result;
    }
    /**
     * startAngle is the last angle applied, valueDiff is the change accumulated since the press,
     * and oldValue is the value at the press.
     */
    private boolean dragging = false;
    private float startAngle = 0;
    private float valueDiff = 0;
    private float oldValue;
    
    public void mouseDown(MouseEvent event)
    {
        // Only the left button starts a drag, and only when the press is inside the ring.
        if (event.button == 1) {
            Rectangle bounds = getOriginalClientArea();
            PolarPoint pt = getMouseInputLocation(event.x, event.y, bounds);
            
            if (hitTest(pt, bounds)) {
                dragging = true;
                startAngle = pt.angle;
                oldValue = getValue();
                valueDiff = 0f;
            }
        }
    }

    private void setValueWithMouse(float endAngle)
    {
        // The step is wrapped into -180..180, so crossing the ±180 line counts as a small step. A
        // move from 170 to -170 gives -340, which wraps to 20. With halfArcLength 135, that step
        // adds 20/270 to valueDiff.
        float diff = endAngle - startAngle;

        if (diff < -180.0f) {
            diff += 360.0f;
        }
        else if (diff > 180.0f) {
            diff -= 360.0f;
        }
        valueDiff = valueDiff + diff / (2 * halfArcLength);
        startAngle = endAngle;
        setValue(oldValue + valueDiff);
    }
    
    public void mouseUp(MouseEvent event)
    {
        if (event.button == 1) {
            if (dragging) {
                dragging = false;

                Rectangle bounds = getOriginalClientArea();
                PolarPoint pt = getMouseInputLocation(event.x, event.y, bounds);

                setValueWithMouse(pt.angle);
            }
        }
    }
    
    private boolean hasFocus = false;
    private String tooltip = null;
    
    public void mouseMove(MouseEvent e)
    {
        Rectangle bounds = getOriginalClientArea();
        PolarPoint pt = getMouseInputLocation(e.x, e.y, bounds);
        
        if (dragging) {
            setValueWithMouse(pt.angle);
        }

        // The highlight is redrawn only when the pointer crosses the ring edge, including while
        // dragging.
        boolean in = hitTest(pt, bounds);

        if (in && !hasFocus || !in && hasFocus) {
            hasFocus = in;
            redraw();
        }
    }

    public void mouseEnter(MouseEvent e)
    {
        Rectangle bounds = getOriginalClientArea();
        PolarPoint pt = getMouseInputLocation(e.x, e.y, bounds);
        
        if (hitTest(pt, bounds)) {
            hasFocus = true;
            redraw();
        }
    }

    public void mouseExit(MouseEvent e)
    {
        if (hasFocus) {
            hasFocus = false;
            redraw();
        }
    }

    public void mouseHover(MouseEvent e)
    {
        // Outside the ring, the current tooltip is saved and cleared. Back inside with no tooltip
        // set, the saved one is restored.
        String currentTooltip = getToolTipText();
        
        if (currentTooltip != null) {
            tooltip = currentTooltip;
            if (!hasFocus) {
                setToolTipText(null);
            }
        }
        else {
            if (hasFocus && tooltip != null) {
                setToolTipText(tooltip);
                tooltip = null;
            }
        }
    }

    /**
     * The ring runs from 0.1 to 0.65 of the maximum radius. For a maximum radius of 40, that is 4
     * to 26 pixels.
     */
    private boolean hitTest(PolarPoint pt, Rectangle bounds)
    {
        float maxRadius = getRadius(bounds);
        int radius = Math.round(maxRadius * OUTER_CIRCLE_RATIO); 
        int innerRadius = Math.round(maxRadius * 0.1f);
        
        if (pt.distance >= innerRadius && pt.distance <= radius) {
            return true;
        }
        return false;
    }
}
