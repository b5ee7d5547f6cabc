package com.ti.ccstudio.grace.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

/**
 * Layout data that is used to specify how to wrap a widget
 * inside of a table.  Each wrap data holds the 
 * specifications for horizontal and vertical alignment 
 * which can be specified either filling or grabbing space.
 * A private cache is used to store the minimum, the 
 * preferred and allocated sizes.
 */
public class GridWrapData {

	/**
	 * Horizontal alignment of widget 
	 * <ul>
	 * 	<li>LEFT - anchor widget to left of cell</li>
	 *  <li>CENTER - center widget in cell</li>
	 * 	<li>RIGHT - anchor widget to right of cell</li>
	 *  <li>FILL - fill entire cell with widget</li>
	 *  <li>GRAB - wrap widget to the next line is needed to grab all the space</li>
	 * </ul>
	 * FILL and GRAB are also used for the vertical alignment.
	 */
	public static final int LEFT = 0x00, CENTER = 0x01, RIGHT = 0x02, FILL = 0x03, GRAB = 0x04;
	
	/**
	 * Vertical alignment of widget 
	 * <ul>
	 *  <li>TOP - anchor widget to top of cell</li>
	 *  <li>MIDDLE - center widget vertical inside cell</li>
	 *  <li>BOTTOM - anchor widget to bottom of cell</li>
	 * </ul>
	 */
	public static final int TOP = 0x00, MIDDLE = 0x01, BOTTOM = 0x02;
	
	/**
	 * Number of columns to be spanned by the layout object.
	 * The default is to use a colspan = 1.
	 */
	public int colspan = 1;

	/**
	 * Horizontal alignment in the low 4 bits combined with the
	 * vertical alignment in the next 4 bits
	 */
	private int align = LEFT;
	
	/**
	 * Optional absolute minimum widget width in pixels
	 */
	public int minWidth = -1;
	
	/**
	 * Optional absolute minimum widget height in pixels
	 */
	public int minHeight = -1;
	
	/**
	 * Minimum width and height of widget 
	 */
	private Point minSize; 
	
	/**
	 * Preferred width and height of widget.
	 */
	private Point preferredSize;
	
	/**
	 * Actual width and height of widget that was allocated by the layout.
	 */
	private Point actualSize;
	
	/**
	 * The allocated width for a general table column that can be used for
	 * wrapping items if the widget is too big to fit in the current column.
	 * Note that this value is used for caching derived widget heights.
	 */
	private int allottedWidth;
	
	/**
	 * Default constructor using left and top alignment
	 * and then span 1 column.
	 */
	public GridWrapData() {
		// nothing to do
	}

	/**
	 * Constructor
	 * @param align horizontal alignment which must be one of these values: LEFT, CENTER, RIGHT, FILL or GRAB
	 * @param vAlign vertical alignment which must be one of these values: TOP, MIDDLE, BOTTOM, FILL or GRAB
	 */
	public GridWrapData(int align, int vAlign) {
		// The horizontal value goes in the low nibble and the vertical value is shifted into the
		// next, so (RIGHT, MIDDLE) gives 0x12. The + acts as | because both values fit in four
		// bits.
		this.align = align + (vAlign << 4);
	}

	/**
	 * Constructor
	 * @param align horizontal alignment which must be one of these values: LEFT, CENTER, RIGHT, FILL or GRAB
	 * @param vAlign vertical alignment which must be one of these values: TOP, MIDDLE, BOTTOM, FILL or GRAB
	 * @param colspan columns to span inside of table. Must be 1 or greater
	 */
	public GridWrapData(int align, int vAlign, int colspan) {
		this.align = align + (vAlign << 4);
		this.colspan = colspan;
	}

	/**
	 * Constructor
	 * @param align horizontal alignment which must be one of these values: LEFT, CENTER, RIGHT, FILL or GRAB
	 * @param vAlign vertical alignment which must be one of these values: TOP, MIDDLE, BOTTOM, FILL or GRAB
	 * @param colspan columns to span inside of table. Must be 1 or greater
	 * @param minWidth the minimum width for the wrapped widget in pixels
	 */
	public GridWrapData(int align, int vAlign, int colspan, int minWidth) {
		this.align = align + (vAlign << 4);
		this.colspan = colspan;
		this.minWidth = minWidth;
	}
	
	/**
	 * Constructor
	 * @param align horizontal alignment which must be one of these values: LEFT, CENTER, RIGHT, FILL or GRAB
	 * @param vAlign vertical alignment which must be one of these values: TOP, MIDDLE, BOTTOM, FILL or GRAB
	 * @param colspan columns to span inside of table. Must be 1 or greater
	 * @param minWidth the minimum width for the wrapped widget in pixels
	 * @param minHeight the minimum height for the wrapped widget in pixels
	 */
	public GridWrapData(int align, int vAlign, int colspan, int minWidth, int minHeight) {
		this.align = align + (vAlign << 4);
		this.colspan = colspan;
		this.minWidth = minWidth;
		this.minHeight = minHeight;
	}
	
	/**
	 * Fetches the horizontal alignment.
	 * @return alignment which will be one of these values: LEFT, CENTER, RIGHT, FILL or GRAB
	 */
	public int getAlign() {
		return align & 0x0F;
	}
	
	/**
	 * Sets the horizontal alignment.
	 * @param align which must be one of these values: LEFT, CENTER, RIGHT, FILL or GRAB
	 */
	public void setAlign(int align) {
		// Keeps the vertical nibble and replaces only the horizontal one.
		this.align = (this.align & 0xF0) | align;
	}

	/**
	 * Fetches the vertical alignment.
	 * @return vertical alignment which will be one of these values: TOP, MIDDLE, BOTTOM, FILL or GRAB
	 */
	public int getVerticalAlign() {
		return align >> 4;
	}

	/**
	 * Sets the vertical alignment.
	 * @param vAlign which must be one of these values: TOP, MIDDLE, BOTTOM, FILL or GRAB
	 */
	public void setVerticalAlign(int vAlign) {
		this.align = (this.align & 0x0F) | (vAlign << 4);
	}
	
	/**
	 * <p>
	 * Computes the size of the widget.  This routine caches data so
	 * that the widget is not constant resized and measured.  This routine tries to fit the 
	 * widget into the allotted width without exceeding it, but if the widget is too wide,
	 * then it might exceed the limit.
	 * </p><p>
	 * The widget size is computed by first invoking the widget's computeSize() which returns
	 * the preferred size of the widget.  Caching is applied based on the allotted width
	 * which is stored in this object: minSize (allotted width 0), preferredSize
	 * (allotted width SWT.DEFAULT), and a cached allotted size for specific
	 * widget (like a table column) that might be used as a ceiling.
	 * </p>
	 * @param widget to be measured
	 * @param allottedWidth the allotted width that should not be exceeded
	 * @param changed 
	 * @return measured widget preferred or minimum size as adjusted to contrain it to the given allotted width
	 */
	Point computeSize(Control widget, int allottedWidth, boolean changed) {
		// There is one cache slot per kind of width. A width of 0 fills minSize, SWT.DEFAULT fills
		// preferredSize, and any other width fills actualSize, which is recomputed only when the
		// width differs from the last one. The changed flag is used only on a miss, so call
		// clearCache to force a new measurement.
		Point result;
		if (allottedWidth == 0) {
			if (minSize == null) {
				// compute minimum size of widget using a width hint of 0
				minSize = computeWidgetSize(widget, allottedWidth, changed);
			}
			result = minSize;
		}
		else if (allottedWidth == SWT.DEFAULT) {
			if (preferredSize == null) {
				// compute preferred size of widget using the minimum width as width hint
				preferredSize = computeWidgetSize(widget, minWidth, changed);
			}
			result = preferredSize;
		}
		else {
			if (this.allottedWidth != allottedWidth || actualSize == null) {
				// at this point, some column was allocated some width and the actual cached size is invalid
				this.allottedWidth = allottedWidth;
				actualSize = computeWidgetSize(widget, allottedWidth, changed);
			}
			result = actualSize;
		}
		// The cached Point itself is returned, so a caller that modifies it also changes the
		// cache.
		return result;		
	}
	
	/**
	 * <p>
	 * Computes the size of the widget constrained to the given allotted width.
	 * If the allotted width is really small, then the widget might not be
	 * able to fit in the alloted width and it might spill over in
	 * horizontally during placement of the widget.  
	 * </p>
	 * @param widget to be measured
	 * @param allottedWidth the width that the widget must not exceed.
	 * @return the size of the widget
	 */
	private Point computeWidgetSize(Control widget, int allottedWidth, boolean changed) {
		Point result;
		
		result = widget.computeSize(allottedWidth, SWT.DEFAULT, changed);
		// minWidth and minHeight can raise the measured size but never lower it.
		result.x = Math.max(result.x, minWidth);
		result.y = Math.max(result.y, minHeight);
		
		return result;
	}
	
	/**
	 * Determines if the layout data is set to grab all the horizontal space it can.
	 * Grabbing space in this case means that if its widget is too big, the widget
	 * could span multiple columns.  Therefore, the wrapper routine should only place
	 * on widget like that on each line.
	 * @return true if the layout data is set to grab all horizontal space
	 */
	boolean canGrabExcessHorizontalSpace() {
		// FILL (0x03) and the other alignments lack the 0x04 bit, so only GRAB passes.
		if ((align & GRAB) != 0) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Determines if the layout data is set to grab all the vertical space it can.
	 * Grabbing space in this case means that if its widget is too tall, the widget
	 * could span multiple columns.  Therefore, the wrapper routine should only place
	 * on widget like that on each line.
	 * @return true if the layout data is set to grab all vertical space
	 */
	boolean canGrabExcessVerticalSpace() {
		// This is the same test on the vertical nibble, using bit 0x40.
		if ((align & (GRAB << 4)) != 0) {
			return true;
		}
		else {
			return false;
		}		
	}
	
	/**
	 * Clears the cache so that the widget can be sized the 
	 * next time its computeSize is called.
	 */
	void clearCache() {
		// allottedWidth is left as is, because a null actualSize alone forces the next
		// measurement.
		actualSize = null;
		preferredSize = null;
		minSize = null;
	}

	/**
	 * Sets the bounding box of the wrapped widget.
	 * @param widget to be size
	 * @param x horizontal postion of wrapped widget
	 * @param y vertical position of wrapped widget
	 * @param width of wrapped widget
	 * @param height of wrapped widget
	 */
	void setSize(Control widget, int x, int y, int width, int height) {
		// Uses the most specific cached size: actual, then preferred, then minimum. computeSize
		// must have run once for any alignment other than FILL or GRAB, or size is null here.
		Point size = (actualSize == null) ? ((preferredSize == null) ? minSize : preferredSize) : actualSize;
		
		// FILL and GRAB take the whole cell. In a cell at x = 10 that is 100 wide, a 40-wide
		// widget lands at x = 70 for RIGHT and at x = 40 for CENTER.
		switch (getAlign()) {
		case GridWrapData.FILL:
			break;
			
		case GridWrapData.GRAB:
			break;
			
		case GridWrapData.RIGHT:				
			// RIGHT shifts x and then shares LEFT's width assignment.
			x = x + width - size.x;
			// fall through
		case GridWrapData.LEFT:
			width = size.x;
			break;
			
		case GridWrapData.CENTER:
			x = x + (width - size.x) / 2;
			width = size.x;
			break;
		}
		
		// The vertical values reuse the horizontal numbering, so TOP, MIDDLE and BOTTOM behave
		// like LEFT, CENTER and RIGHT.
		switch (getVerticalAlign()) {
			case GridWrapData.FILL:
				break;
				
			case GridWrapData.GRAB:
				break;
				
			case GridWrapData.BOTTOM:				
				y = y + height - size.y;
				// fall through
			case GridWrapData.TOP:
				height = size.y;
				break;
				
			case GridWrapData.MIDDLE:
				y = y + (height - size.y) / 2;
				height = size.y;
				break;
		}
		widget.setBounds(x, y, width, height);
	}

	public String toString() {
		StringBuffer text = new StringBuffer(
			getClass().getSimpleName());
		text.append("(");
		// The vertical alignment is printed first, as in "GridWrapData(TOP,LEFT)". The colspan
		// appears only when it is above 1, and the size only once actualSize is cached.
		switch (getVerticalAlign()) {
			case GridWrapData.TOP:
				text.append("TOP");
				break;
			case GridWrapData.MIDDLE:
				text.append("MIDDLE");
				break;
			case GridWrapData.BOTTOM:
				text.append("BOTTOM");
				break;
			case GridWrapData.FILL:
				text.append("FILL");
				break;
			case GridWrapData.GRAB:
				text.append("GRAB");
				break;
			
		}
		text.append(",");
		switch (getAlign()) {
			case GridWrapData.LEFT:
				text.append("LEFT");
				break;
			case GridWrapData.CENTER:
				text.append("CENTER");
				break;
			case GridWrapData.RIGHT:
				text.append("RIGHT");
				break;
			case GridWrapData.FILL:
				text.append("FILL");
				break;
			case GridWrapData.GRAB:
				text.append("GRAB");
				break;
		}
		text.append(")");
		if (colspan > 1) {
			text.append(" colspan=");
			text.append(colspan);
		}
		if (actualSize != null) {
			text.append(" size=");
			text.append(actualSize.toString());
		}
		return text.toString();
	}
}
