package com.ti.ccstudio.grace.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Used as a visual indicator of some progress metric.  Such metrics include:
 * measurement vs. nominal, real value vs. expected failure in FIT units.
 * The scale is drawn as consecutive green, yellow and red sections.  The
 * limits between the sections and the colors of the sections can be
 * overridden.
 */
public class GaugeWidget extends AbstractGaugeWidget {

	final static private float OUTER_HASH_RATIO = 1.0f;
	final static private float INNER_HASH_RATIO = 0.75f;
	final static private float NEEDLE_RATIO = 0.05f;
	final static private float INNER_CIRCLE_RATIO = 0.5f;
	/**
	 * The meter band spans 0.5 to 0.7 of the radius. At the default radius of 40 that is 20 to 28
	 * pixels.
	 */
	final static private float OUTER_CIRCLE_RATIO = OUTER_HASH_RATIO - 0.3f;
	
	final static private int DEFAULT_RADIUS = 40;
	
	/**
	 * Creates the gauge widget
	 */
	public GaugeWidget(Composite parent, int style) {
		super(parent, style, INNER_HASH_RATIO, OUTER_HASH_RATIO);
	}
	
	protected float getRadius(Rectangle bounds) { 
		// find the max gauge radius that fits the arc and the labels into the bounds
		Rectangle labelBounds = calculateSize(0.0f);
		// halfArcLength is in degrees. The arc reaches one radius above the center and
		// -cos(halfArcLength) radii below it, so the free height is divided by 1 - cos, which is
		// about 1.71 at 135 degrees.
		float maxRadiusY = (float)((bounds.height - labelBounds.height)
			/ (1.0 - Math.cos(halfArcLength / 180.0 * Math.PI)));
		labelBounds = calculateSize(maxRadiusY);
		float maxRadiusX = (bounds.width - labelBounds.width) / 2.0f;
		maxRadiusX = maxRadiusX + maxRadiusY;
		return Math.round(Math.min(maxRadiusX, maxRadiusY));
	}
	
	protected Point getCenter(Rectangle bounds, float r) {
		Rectangle labelBounds = calculateSize(r);
		// Moves the origin so the bounding box's top-left corner lands at (0, 0). A box at (-40,
		// -40) puts the center at (40, 40).
		return new Point(-(labelBounds.x), -(labelBounds.y));
	}
	
	protected void drawCircularGauge(GC gc, Display display, float radius) {
		int meterRadius = Math.round(radius * (INNER_CIRCLE_RATIO + OUTER_CIRCLE_RATIO) / 2);
		int meterWidth = Math.round(radius * (OUTER_CIRCLE_RATIO - INNER_CIRCLE_RATIO));
		int greenArcLength = Math.round(2 * halfArcLength * greenLimit);
		int yellowArcLength = Math.round(2 * halfArcLength * (yellowLimit - greenLimit));
		// Red takes the remainder so the three arcs always sum to the full sweep despite rounding.
		// A 270 degree sweep with limits 0.7 and 0.9 gives 189, 54 and 27.
		int redArcLength = (2 * halfArcLength) - yellowArcLength - greenArcLength;
		
		gc.setLineWidth(meterWidth);
		gc.setForeground(green == null ? display.getSystemColor(SWT.COLOR_GREEN) : green);
		// SWT angles run counterclockwise from 3 o'clock, so drawing starts halfArcLength left of
		// 12 o'clock and the negative length sweeps clockwise.
		gc.drawArc(-meterRadius, -meterRadius, 2 * meterRadius, 2 * meterRadius, halfArcLength + 90, -greenArcLength);
		gc.setForeground(yellow == null ? display.getSystemColor(SWT.COLOR_YELLOW) : yellow);
		gc.drawArc(-meterRadius, -meterRadius, 2 * meterRadius, 2 * meterRadius, halfArcLength + 90 - greenArcLength, -yellowArcLength);
		gc.setForeground(red == null ? display.getSystemColor(SWT.COLOR_RED) : red);
		gc.drawArc(-meterRadius, -meterRadius, 2 * meterRadius, 2 * meterRadius, halfArcLength + 90 - yellowArcLength - greenArcLength, -redArcLength);
		gc.setForeground(gc.getBackground());
		gc.setLineWidth(2);
		gc.drawLine(0, 0, (int)Math.round((meterRadius + meterWidth) * Math.cos((halfArcLength + 90 - 2 * halfArcLength * greenLimit) / 180.0f * Math.PI)),
			(int)Math.round((-meterRadius - meterWidth) * Math.sin((halfArcLength + 90 - 2 * halfArcLength * greenLimit) / 180.0f * Math.PI)));
		gc.drawLine(0, 0, (int)Math.round((meterRadius + meterWidth) * Math.cos((halfArcLength + 90 - 2 * halfArcLength * yellowLimit) / 180.0f * Math.PI)),
			(int)Math.round((-meterRadius - meterWidth) * Math.sin((halfArcLength + 90 - 2 * halfArcLength * yellowLimit) / 180.0f * Math.PI)));
		
		String text = getText();
		if (text != null) {
			Point pt = gc.stringExtent(text);
			pt.y += Math.round(radius * NEEDLE_RATIO);
			
			// scale the text down if it does not fit inside the meter arc
			float scale = (float)((2 * meterRadius - meterWidth) / Math.sqrt(pt.x * pt.x + 4 * pt.y * pt.y));
			Transform origTransform = null;
			if (scale < 1.0) {
				origTransform = new Transform(gc.getDevice());
				gc.getTransform(origTransform);
				Transform scaledTransform = new Transform(gc.getDevice());
				gc.getTransform(scaledTransform);
				scaledTransform.scale(scale,  scale);
				gc.setTransform(scaledTransform);
				scaledTransform.dispose();
			}
			
			gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			gc.drawText(text, -pt.x / 2, -pt.y, true);
			if (origTransform != null) {
				gc.setTransform(origTransform);
				origTransform.dispose();
			}
		}
	}
	
	protected void drawHashMarks(GC gc, Display display, float radius) {
		int innerHash = Math.round(radius * INNER_HASH_RATIO);
		gc.setLineWidth(1);
		// Outlines the whole sweep at 0.75 of the radius before the inherited hash marks are
		// drawn.
		gc.drawArc(-innerHash, -innerHash, 2 * innerHash, 2 * innerHash, halfArcLength + 90, -2 * halfArcLength);
		super.drawHashMarks(gc, display, radius);
	}
	
	protected void drawNeedle(GC gc, Display display, float radius) {
		int needleRadius = Math.round(radius * NEEDLE_RATIO);
		int meterRadius = Math.round(radius * (OUTER_CIRCLE_RATIO));

		gc.setLineWidth(needleRadius);
		gc.drawOval(-needleRadius, -needleRadius, 2 * needleRadius, 2 * needleRadius);
		Path path = new Path(gc.getDevice());
		path.moveTo(-needleRadius, 0);
		path.lineTo(0, needleRadius);
		path.lineTo(needleRadius, 0);
		path.lineTo(0, meterRadius);
		path.lineTo(-needleRadius, 0);
		path.close();
		gc.fillPath(path);
		path.dispose();
	}
	
	protected Rectangle calculateSize(float radius) {
		// This is the below-center depth as a fraction of the radius. It is about 0.71 at 135
		// degrees and never less than 0.1, which is its value whenever halfArcLength is 90 degrees
		// or less.
		double extraHeight = Math.max(-Math.cos(halfArcLength / 180.0 * Math.PI), 0.1f);
		Rectangle size =  new Rectangle(Math.round(-radius), Math.round(-radius), Math.round(2.0f * radius), 
			(int)Math.round(radius * (1.0 + extraHeight)));
		
		// check if label text dimensions are larger than circular gauge
		if (getLabels() != null) {
			size = size.union(calculateLabelBounds(radius));
		}
		return size;
	}
	
	public Point computeSize(int wHint, int hHint, boolean changed) {
		checkWidget();
		// The hints are ignored, and the preferred size is always that of a radius-40 gauge.
		Rectangle size = calculateSize(DEFAULT_RADIUS);
		return computeRotatedSize(new Point(size.width, size.height));
	}
	
	float greenLimit = 0.7f;
	float yellowLimit = 0.9f;
	/**
	 * These overrides stay owned by the caller and are never disposed here. A null value selects
	 * the matching system color.
	 */
	private Color red;
	private Color green;
	private Color yellow;
	
	/**
	 * Override the default limits, as fractions of the total range, where
	 * the scale changes from green to yellow and from yellow to red.
	 * Values must be between 0 and 1
	 * @param green
	 * @param yellow
	 */
	public void setLimits(float green, float yellow) {
		this.greenLimit = green;
		// The limits are stored unchecked. Green must not exceed yellow, or the yellow arc length
		// turns negative.
		this.yellowLimit = yellow;
	}
	
	/**
	 * Override the default red color
	 * @param red
	 */
	public void setRedColor(Color red) {
		this.red = red;
	}
	
	/**
	 * Override the default green color
	 * @param green
	 */
	public void setGreenColor(Color green) {
		this.green = green;
	}
	
	/**
	 * Override the default yellow color
	 * @param yellow
	 */
	public void setYellowColor(Color yellow) {
		this.yellow = yellow;
	}
}
