package com.ti.ccstudio.grace.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.ui.forms.widgets.ColumnLayout;
import org.eclipse.ui.forms.widgets.ILayoutExtension;

/**
 * This layout arranges controls in a tabular fashion similar to the
 * GridLayout class. But unlike the GridLayout, when the width hint is changed
 * by the parent composite, columns can "wrap" up to the height of the columns
 * spanned by the controls. Note that only controls with the WRAP style, or
 * Composite widgets whose layout is an ILayoutExtension, will wrap.
 * 
 * See GridWrapData for options you may use on each widget in the layout.
 */
public class GridWrapLayout extends Layout implements ILayoutExtension {

	/**
	 * Number of grid columns. A value below 1 makes the layout report only the margins and place
	 * nothing.
	 */
	public int numColumns = 1;

	public int marginLeft = 5;

	public int marginTop = 5;

	public int marginRight = 5;

	public int marginBottom = 5;

	public int horizontalSpacing = 5;

	public int verticalSpacing = 5;

	public GridWrapLayout() {
		super();
	}

	public GridWrapLayout(int nCols) {
		super();
		numColumns = nCols;
	}

	public GridWrapLayout(int nCols, int pad) {
		super();
		numColumns = nCols;
		marginBottom = marginTop = marginLeft = marginRight = pad;
	}

	public GridWrapLayout(int nCols, int pad, int space) {
		super();
		numColumns = nCols;
		verticalSpacing = horizontalSpacing = space;
		marginBottom = marginTop = marginLeft = marginRight = pad;
	}

	@Override
	protected void layout(Composite composite, boolean flush) {
		Rectangle rect = composite.getClientArea();
		// Controls are placed inside the client area, so its x and y offset every position.
		layout(composite, true, rect.x, rect.y, rect.width, rect.height, flush);
	}

	@Override
	protected Point computeSize(Composite composite, int wHint, int hHint,
			boolean flush) {
		// Runs the same pass as layout but returns before any control is moved. A -1 hint
		// (SWT.DEFAULT) gives the natural size.
		return layout(composite, false, 0, 0, wHint, hHint, flush);
	}

	private Point layout(Composite composite, boolean doLayout, int originX,
			int originY, int wHint, int hHint, boolean flush) {

		int rowColumnCount = 0;
		int rowCount = 0;
		SizeData[] columns = SizeData.createArray(Math.max(numColumns, 0));
		Control widgets[] = composite.getChildren();
		// With no children or no columns nothing is measured, and the size is just the margins.
		if (widgets.length == 0 || numColumns < 1) {
			return new Point(marginLeft + marginRight, marginTop + marginBottom);
		}

		// Find out how big every column is, based on each of the widgets
		// within it, and get the max span sizes for each control.
		for (Control widget : widgets) {
			Object data = widget.getLayoutData();
			// Children without a GridWrapData get a default one stored on them, so the later loops
			// can cast without checks.
			if (data == null || !(data instanceof GridWrapData)) {
				data = new GridWrapData();
				widget.setLayoutData(data);
			}
			GridWrapData gridInfo = (GridWrapData) data;
			if (flush)
				gridInfo.clearCache();

			// Truncate span to maximum number of columns
			if (gridInfo.colspan + rowColumnCount > numColumns)
				gridInfo.colspan = numColumns - rowColumnCount;

			// Increment the column count for this span and get the max
			rowColumnCount += gridInfo.colspan - 1;
			// The truncated colspan stays in the control's data. A span is recorded at its last
			// column: colspan 2 starting at column 0 sets columns[1].maxSpan to 2. So maxSpan
			// never exceeds that column's index plus one.
			columns[rowColumnCount].maxSpan = Math.max(
					columns[rowColumnCount].maxSpan, gridInfo.colspan);
			rowColumnCount++;

			// If the column count gets beyond the max, it's a new row
			if (rowColumnCount >= numColumns) {
				// A partial last row is counted after the loop.
				rowCount++;
				rowColumnCount = 0;
			}
		}

		// If we're counting a partial row, increment row count
		if (rowColumnCount > 0)
			rowCount++;

		// Create a list to hold the row column sizes
		SizeData[] rows = SizeData.createArray(rowCount);

		// Set up the min span array of elements for each column
		SizeData.initialize(columns);

		// Set column info for the columns spanned by each widget.
		// Set the minimum column sizes based on the preferred minimums
		//
		rowColumnCount = 0;
		for (Control widget : widgets) {
			// Get column and span info from the control
			GridWrapData gridInfo = (GridWrapData) widget.getLayoutData();

			// Increment the column count for this span
			rowColumnCount += gridInfo.colspan - 1;

			// Grow the column minimum width if this widget fits within the
			// track it is aligned in, and if it is wider than the column.
			// Wrapping controls are measured at their narrowest when a width
			// hint is given.
			int width = gridInfo.computeSize(widget,
					isWrapControl(widget) && wHint != SWT.DEFAULT ? 0 : SWT.DEFAULT, flush).x;
			// Minimum widths are filed by span at the span's last column and exclude the gaps
			// inside the span. A 100-pixel control spanning 2 columns with spacing 5 needs 95.
			columns[rowColumnCount].setMinWidth(width
					- (horizontalSpacing * (gridInfo.colspan - 1)),
					gridInfo.colspan, gridInfo.canGrabExcessHorizontalSpace());
			rowColumnCount++;

			// If the column count gets beyond the max, it's a new row
			if (rowColumnCount >= numColumns) {
				rowColumnCount = 0;
			}
		}

		// Now that the initial minimums and maximums are known, calculate
		// the greedy max column widths (the widest that each column can be)
		SizeData.calculateWidths(columns);

		// Propagate the excess horizontal space, allocating to columns that
		// can grab more.
		wHint = SizeData.allocateExcessSpace(columns, wHint
				- (marginLeft + marginRight + (horizontalSpacing * (numColumns - 1))));
		int prefWidth = wHint + marginLeft + marginRight
				+ (horizontalSpacing * (numColumns - 1));

		// Get the real preferred heights at each row, by running through
		// the layout for the sizes in this row. Basically we are iterating
		// across each control looking at its sizes, marking the row as big
		// enough for the largest control.
		//
		SizeData.initialize(rows);
		rowColumnCount = 0;
		int rowNum = 0;
		int offsetX = 0;
		int width = 0;
		for (Control widget : widgets) {
			GridWrapData gridInfo = (GridWrapData) widget.getLayoutData();

			// Grow the row min value if this widget fits within the
			// track it is aligned in, and if it is wider than the column.
			rowColumnCount += gridInfo.colspan - 1;
			// Column widths are cumulative right edges, so the difference from offsetX is the
			// content width of the spanned columns.
			width = columns[rowColumnCount].width - offsetX;
			offsetX += width;

			// Only wrap controls get this width as a hint, so their height can grow by wrapping.
			// Others report their natural height.
			Point sz = gridInfo.computeSize(widget, getWidthHint(width
					+ (horizontalSpacing * (gridInfo.colspan - 1)), widget),
					flush);

			// Rows reuse SizeData with span 1. Each row keeps its tallest control, and its width
			// field ends up as a cumulative bottom edge.
			rows[rowNum].setMinWidth(sz.y, 1,
					gridInfo.canGrabExcessVerticalSpace());
			rowColumnCount++;

			// If the column count gets beyond the max, it's a new row
			if (rowColumnCount >= numColumns) {
				rowNum++;
				rowColumnCount = 0;
				offsetX = 0;
			}
		}

		// Now that the initial minimums and maximums are known, calculate
		// the greedy max row heights (the tallest that each row can be).
		SizeData.calculateWidths(rows);
		// A hint at or below the natural height (-1 included) leaves the natural height. A larger
		// one is shared among rows that grab vertical space.
		hHint = SizeData.allocateExcessSpace(rows, hHint
				- (marginTop + marginBottom + (verticalSpacing * (rowCount - 1))));

		int prefHeight = hHint + marginTop + marginBottom
				+ (verticalSpacing * (rowCount - 1));

		// If the control is to be laid out, do it now, otherwise exit now.
		if (!doLayout) {
			return new Point(prefWidth, prefHeight);
		}

		// Loop through the controls again and set the sizes, including
		// any control that spans several columns and lies within each of
		// them. Since the data structures have been gathering correct data
		// up until this point, and the overall sizes are known, the controls
		// need to be set into their place now.
		//
		rowColumnCount = 0;
		rowNum = 0;
		int offsetY = 0;
		offsetX = 0;
		int columnW = originX + marginLeft;
		int rowH = originY + marginTop;
		for (Control widget : widgets) {
			GridWrapData gridInfo = (GridWrapData) widget.getLayoutData();

			// Place the widget across the columns it spans, within its row.
			rowColumnCount += gridInfo.colspan - 1;
			width = columns[rowColumnCount].width - offsetX;
			int height = rows[rowNum].width - offsetY;
			// x is the left edge, plus the gaps passed (columnW), plus the content width passed
			// (offsetX). With margin 5, spacing 5 and a 50-wide first column, the second control
			// starts at 60.
			gridInfo.setSize(widget, columnW + offsetX, rowH + offsetY, width
					+ (horizontalSpacing * (gridInfo.colspan - 1)), height);

			offsetX += width;
			columnW += horizontalSpacing * gridInfo.colspan;
			rowColumnCount++;

			// If the column count gets beyond the max, it's a new row
			if (rowColumnCount >= numColumns) {
				rowNum++;
				rowColumnCount = 0;
				offsetX = 0;
				columnW = originX + marginLeft;
				offsetY += height;
				// rowH holds only margin and gaps, while offsetY holds the heights of the rows
				// already placed.
				rowH += verticalSpacing;
			}
		}

		return new Point(prefWidth, prefHeight);
	}

	private static boolean isWrapControl(Control widget) {
		if ((widget.getStyle() & SWT.WRAP) != 0)
			return true;

		if (widget instanceof Composite) {
			Object layout = ((Composite) widget).getLayout();
			return layout instanceof ILayoutExtension;
		}

		return false;
	}

	private static int getWidthHint(final int width, Control widget) {
		boolean embedded = isWrapControl(widget);
		return embedded ? width : SWT.DEFAULT;
	}

	/**
	 * Returns the width as a height hint only for composites laid out by ColumnLayout, otherwise
	 * SWT.DEFAULT.
	 */
	public static int getHeightHint(final int width, Control c) {
		if (c instanceof Composite) {
			Composite composite = (Composite) c;
			Layout layout = composite.getLayout();
			if (layout instanceof ColumnLayout)
				return width;
		}
		return SWT.DEFAULT;
	}

	public int computeMinimumWidth(Composite parent, boolean changed) {
		// A zero width hint measures wrapping controls at their narrowest. It is below the natural
		// width, so no excess space is added.
		return computeSize(parent, 0, SWT.DEFAULT, changed).x;
	}

	public int computeMaximumWidth(Composite parent, boolean changed) {
		// SWT.DEFAULT measures every control at its preferred width. hHint 0 likewise leaves the
		// natural height.
		return computeSize(parent, SWT.DEFAULT, 0, changed).x;
	}

	/*
	 * Each size info object keeps track of the computed width of a column (or
	 * height of a row), the minimum widths required by controls ending in it
	 * for each span, and whether it can grab excess space.
	 */
	private static class SizeData {

		private boolean canGrabExcess = false;

		/**
		 * Cumulative right edge of this column (or bottom of this row), content only, spacing
		 * excluded. Columns needing 50 and 30 give widths 50 and 80.
		 */
		private int width = 0;

		/**
		 * Widest span ending here. It sizes minSpanWidths, so it must be final before initialize
		 * runs.
		 */
		private int maxSpan = 1;

		/**
		 * Indexed by span - 1: the minimum needed by controls that end here and cover that many
		 * tracks.
		 */
		private int minSpanWidths[];

		static SizeData[] createArray(int n) {
			SizeData result[] = new SizeData[n];
			int k = n;
			while (k-- > 0)
				result[k] = new SizeData();

			return result;
		}

		static void initialize(SizeData col[]) {
			for (SizeData colInfo : col) {
				colInfo.minSpanWidths = new int[colInfo.maxSpan];
			}
		}

		void setMinWidth(int w, int span, boolean grab) {
			int spanIndex = span - 1;
			minSpanWidths[spanIndex] = Math.max(minSpanWidths[spanIndex], w);
			canGrabExcess |= grab;
		}

		static int countHowManyCanGrab(SizeData col[]) {
			int nCanGrab = 0;
			for (SizeData colInfo : col)
				if (colInfo.canGrabExcess)
					nCanGrab++;
			return nCanGrab;
		}

		/**
		 * The edge must fit every span ending here: the edge before the span's first track plus
		 * that span's minimum. With edges 50 and 80, a 100-wide span over both gives max(80, 0 +
		 * 100) = 100.
		 */
		int getMaxWidth(SizeData col[], int c, int minSpan[]) {

			int resultMaxWidth = width;

			// For each column overlapped by the span, does column + that
			// minimum place the right edge of this control beyond the width?
			// If so, each column needs to set its width large enough to grow
			// to this extra representing how much the excess this span takes.
			for (int k = maxSpan; k-- > 0;) {
				int width = (c == k ? 0 : col[c - k - 1].width) + minSpan[k];
				resultMaxWidth = Math.max(resultMaxWidth, width);
			}
			return resultMaxWidth;
		}

		static int allocateExcessSpace(SizeData col[], int width) {
			// The last edge is the total natural content size.
			int maxWidth = col[col.length - 1].width;
			if (width > maxWidth) {
				int nCanGrab = countHowManyCanGrab(col);
				if (nCanGrab > 0) {

					// Give all the excess to columns willing to grow
					int excess = width - maxWidth;
					int movedColumns = 0;
					for (SizeData colInfo : col) {

						// Expand to fill remaining width if possible
						if (colInfo.canGrabExcess) {
							int n = excess / nCanGrab;
							excess -= n;
							movedColumns += n;
							nCanGrab--;
						}

						// Track the total space given, and update column width
						colInfo.width += movedColumns;
					}

					// Return full width, now too wide.
					return width;
				}
			}
			// When nothing can grab, or the target is not wider, the natural size is returned.
			return maxWidth;
		}

		/**
		 * Must run left to right, since each track reads the computed edges of earlier ones.
		 */
		static void calculateWidths(SizeData col[]) {
			int j = 0;
			for (SizeData info : col) {
				info.width = info.getMaxWidth(col, j, info.minSpanWidths);
				j++;
			}
		}
	}
}
