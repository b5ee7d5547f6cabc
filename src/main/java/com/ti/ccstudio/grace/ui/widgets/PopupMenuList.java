package com.ti.ccstudio.grace.ui.widgets;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.PopupList;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * A widget which allows the user to select from a drop down list
 * displayed in a popup menu
 */

public class PopupMenuList extends AbstractRotatableCanvas
  implements MouseListener, MouseMoveListener, MouseTrackListener, KeyListener {

	/**
	 * Pixel sizes of the arrow triangle and label margins; painting, calculateSize and the focus
	 * rectangle all derive from them.
	 */
	protected static final int marginWidth = 2;
	protected static final int marginHeight = 1;
	protected static final int arrowHeight = 6;
	protected static final int arrowWidth = 11;
	
	/**
	 * Construct a new instance of this class. This list will select a 
	 * single selection pop-up list from any of the items specified in 
	 * the string array items. Style bit SWT.RIGHT aligns the content
	 * to the right.
	 * 
	 * @param parent The parent composite of this list
	 * @param style  The style of this list
	 */
	public PopupMenuList(Composite parent, int style) {
		super(parent, style);
		
		addMouseListener(this);		
		addMouseMoveListener(this);
		addMouseTrackListener(this);		
		addKeyListener(this);
	}
	
	/**
	 * Area around the arrow and label from the last paint. It is the hit area for hover, click and
	 * tooltip, so before the first paint nothing hits.
	 */
	private Rectangle focusRectangle = new Rectangle(0,0,0,0);
	
	/**
	 * Draw the content for this list.
	 */
	@Override
	public void paintControl(PaintEvent event) {
		GC gc = event.gc;
		gc.setFont( this.getFont() );
		
		Color fgColor = getForeground();
		Color bgColor = getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION);
		if( !isEnabled() ) {
			fgColor = getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
			bgColor = fgColor;
		}
		
		gc.setForeground( fgColor );
		gc.setBackground( bgColor );
		
		boolean rightAlign = ( (getStyle() & SWT.RIGHT) != 0);
		
		// Drawing uses unrotated coordinates; hitTest maps pointer positions back into this space.
		Rectangle bounds = getOriginalClientArea();
		// Right aligned with a 100 px area at x 0, the arrow starts at 100 - 11 - 2 - 1 = 86;
		// otherwise it starts at 3.
		int x = rightAlign? bounds.x + bounds.width - arrowWidth 
				- marginWidth - 1 : 3;
		int y = bounds.y + (bounds.height - arrowHeight)/2;
		
		// Triangle pointing down: 11 px wide at the top and 6 px high, with the tip at x + 5, the
		// middle of the top edge.
		Path path = new Path(event.display);
		path.moveTo(x,y);
			path.lineTo(x + arrowWidth - 1, y);
			path.lineTo(x + arrowHeight - 1, y + arrowHeight - 1);
		path.close();
		
		gc.fillPath(path);
		path.dispose();	
		
		// write the text for the item
		
		String label = getText();
		Point extent = gc.textExtent(label);
		// Left aligned, the label starts 6 + 11 + 1 = 18 px from the left edge.
		x = rightAlign? bounds.x + bounds.width - arrowHeight - extent.x - arrowWidth - 1
				      : bounds.x + arrowHeight + arrowWidth + 1;
		y = bounds.y + (bounds.height - extent.y)/2;
		
		
		gc.drawText(label, x, y, true);		
		
		// adjust the position of the focus rectangle
		int width = extent.x + (rightAlign? 0 : 1) + arrowWidth + arrowHeight + 2*marginWidth;
		// Height is the text height plus 6 px.
		int height = extent.y + 2*marginWidth + 2;
		
		// Both dimensions are clipped to the client area.
		focusRectangle.width = Math.min(width-2, bounds.width-2);
		focusRectangle.height = Math.min(height, bounds.height);
		
		// Left aligned, this takes x back to the left edge, which is then raised to 1.
		x = rightAlign? x - marginWidth - 1 : x - arrowWidth - arrowHeight - 1;
		y = y - marginHeight - 1;
				
		focusRectangle.x = Math.max(1,x);
		focusRectangle.y = Math.max(0,y);
		
		// hasFocus tracks the pointer being over the focus rectangle, not keyboard focus.
		if( hasFocus ) {
			gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
			gc.drawRectangle(focusRectangle.x, focusRectangle.y, focusRectangle.width-1, focusRectangle.height-1);
		}
	}
	
	/**The index of the current selection */	
	private int selection = 0;

	/**
	 * Get the index of the current selection
	 * @return the index of the current selection
	 */
	public int getSelectionIndex() {
		return selection;
	}
	
	/**
	 * Set the current selection to the item with the provided index 
	 * @param index
	 */
	public void setSelectionIndex(int index) {
		// Redraws only on change and notifies no listeners; only a pick from the popup does that.
		if( selection != index ) {
			selection = index;
			redraw();
		}	
	}
	
	private String [] items =  new String[0];
	
	/**
	 * Return the list of items in this combo-box
	 * @return list of items in this combo-box
	 */
	public String [] getItems() { return items; }
	
	/**
	 * Set the list of items in this combo-box
	 * @param newItems
	 */
	public void setItems(String [] newItems) {
		// A null list becomes empty. The selection index is kept, so it may point past the new
		// items.
		items = newItems;
		if( items == null ) {
			items = new String[0];
		}
		redraw();
	}
	
	/*
	 * Get the current text for this combo
	 */
	private String getText() {
		// An index outside the items, including one left over after setItems, shows an empty
		// label.
		if( selection < items.length && selection >= 0 ) {
			return items[selection];
		}
		return "";
	}
	
	/*
	 * Calculate the size of this control (based on its content
	 * alone so this always looks good on the form)
	 */
	private Point calculateSize() {
		// Widest item plus 21 px by tallest item (at least 6) plus 4 px; a widest item of 50x15
		// gives 71x19.
		Point size = new Point(0, arrowHeight);
		GC gc = new GC(this);
		gc.setFont(this.getFont());
		
		int i;
		for( i = items.length; i-- > 0; ) {
			Point extent = gc.textExtent(items[i]);
			if( extent.x > size.x ) {
				size.x = extent.x;
			}
			if( extent.y > size.y ) {
				size.y = extent.y;
			}
		}
		
		size.x += 3 + arrowWidth + 1 + arrowHeight;
		size.y += 2 + 2*marginHeight;
				
		gc.dispose();	
		return size;
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Control#computeSize(int, int, boolean)
	 */
	public Point computeSize(int wHint, int hHint, boolean changed) {
		checkWidget();
		// Hints are ignored; the size depends only on the items and font, then on the rotation.
		return computeRotatedSize(calculateSize());
	}
	
	//-----------------------------------------------------
	// Simple support for selection listeners
	//-----------------------------------------------------
	
	Vector<SelectionListener> listeners; 
	
	public void addSelectionListener(SelectionListener listener) {
		if( listeners == null ) {
			listeners = new Vector<SelectionListener>();
		}
		// Adding the same listener twice registers it once.
		if(!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	public void removeSelectionListener(SelectionListener listener) {
		if( listeners == null ) {
			return;
		}
		
		listeners.remove(listener);
	}
	
	//----------------------------------------------
	// Mouse listener methods
	//----------------------------------------------	
	
	@Override
	public void mouseDoubleClick(MouseEvent event) {
	}

	@Override
	public void mouseDown(MouseEvent event) {
		// Only a left click over the focus rectangle opens the list.
		if( event.button == 1 && hasFocus ) {
			openPopupWindow();
		}
	}

	@Override
	public void mouseUp(MouseEvent event) {		
	}

	/*
	 * Opens the pop-up window
	 */
	private void openPopupWindow() {
		
		setFocus();
		
		PopupList popup = new PopupList(getShell(), getStyle() 
				| SWT.ON_TOP | SWT.NO_TRIM);
		popup.setItems(getItems());
		popup.select(getText());
		popup.setFont(this.getFont());
		
		Point size = calculateSize();
		
		Rectangle bounds = getOriginalClientArea();
		Point pt = new Point(bounds.x, bounds.y);
		
		boolean rightAlign = ((getStyle() & SWT.RIGHT) != 0);
		
		String sel = null;
		
		if (getRotate() != 0 ) {
			
			// Rotation is in radians, one octant per quarter pi: 1.0 gives 1, pi/2 gives 2, and
			// -pi/2 maps to 7 - 2 = 5.
			int octant = (int)(Math.abs(getRotate())/Math.PI*4) % 8;
			if( getRotate() < 0 ) {
				octant = 7 - octant;
			}
			
			switch(octant) {
				case 0:
					pt.x = focusRectangle.x;
					pt.y = focusRectangle.y + focusRectangle.height + 1;
					rightAlign = false;
					break;
				case 1:
				case 2: 
					pt.x = focusRectangle.x + focusRectangle.width;
					pt.y = focusRectangle.y + focusRectangle.height + 1;
					rightAlign = false;
					break;
				case 3:
					pt.x = focusRectangle.x;
					pt.y = focusRectangle.y - 1;
					rightAlign = true;
					break; 
				case 4:
					pt.x = focusRectangle.x + focusRectangle.width;
					pt.y = focusRectangle.y - 1;
					rightAlign = false;
					break;
				case 5:
				case 6:
					pt.x = focusRectangle.x;
					pt.y = focusRectangle.y + focusRectangle.height + 1;
					rightAlign = true;
					break;
				case 7:
					pt.x = focusRectangle.x + focusRectangle.width;
					pt.y = focusRectangle.y + focusRectangle.height + 1;
					rightAlign = true;
			}
			
			// The anchor is picked in unrotated coordinates and then mapped; right alignment
			// shifts the list left by its width so it ends at the anchor.
			pt = getRotatedPosition(pt);
						
			if( rightAlign ) {
				pt.x = pt.x - size.x;
			}
			pt = toDisplay(pt);
			
			// PopupList.open blocks until the user picks or dismisses the list.
			sel = popup.open(new Rectangle(pt.x, pt.y, size.x, 0));			
		}
		else {
			if( rightAlign ) {
				pt.x += bounds.width - size.x;
			}
			pt = toDisplay(pt);
			sel = popup.open(new Rectangle(pt.x, pt.y, size.x, bounds.height+1));
		}
		

		// Null or empty means dismissed. Searching from the end, equal texts resolve to the
		// highest index, and no match leaves i at -1.
		if( sel != null && sel.length() > 0 ) {
			int i;
			for( i = items.length; i-- > 0; ) {
				if( items[i].compareTo(sel) == 0 ) {
					break;
				}
			}
			if( i >= 0 && i != selection ) {
				setSelectionIndex(i);
				notifySelectionChanged();
				redraw();
			}
		}
	}
	
	private void notifySelectionChanged() {
		if( listeners != null ) {
			int size = listeners.size();
			for( int i = 0; i < size; i++ ) {
				SelectionListener listener = listeners.get(i);
				// Listeners receive a null event and must not read it.
				listener.widgetSelected(null);
			}
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		redraw();
	}
	
	//-------------------------------------------------------------
	// Mouse tracking implementation
	//-------------------------------------------------------------
	
	private boolean hasFocus = false;
	private String tooltip = null;
	
	@Override
	public void mouseMove(MouseEvent e) {
				
		boolean in = hitTest(e.x, e.y);
		
		// Redraws only when the pointer crosses the focus rectangle's border.
		if( ( in && !hasFocus) || ( !in && hasFocus ) ) {
			hasFocus = in;
			redraw();
		}
	}

	@Override
	public void mouseEnter(MouseEvent e) {
		if(hitTest(e.x, e.y)) {
			hasFocus = true;
			redraw();
		}		
	}

	@Override
	public void mouseExit(MouseEvent e) {
		if( hasFocus ) {
			hasFocus = false;
			redraw();
		}
	}
	
	// Shows the tooltip only while the pointer is over the focus rectangle
	@Override
	public void mouseHover(MouseEvent e) {
		
		String currentTooltip = this.getToolTipText();
		
		// Outside the focus rectangle the tooltip text is parked in the field and cleared; back
		// inside, it is restored.
		if( currentTooltip != null ) {
			tooltip = currentTooltip;
			if(!hasFocus) {
				this.setToolTipText(null);
			}
		}
		else if( hasFocus && tooltip != null ) {
			this.setToolTipText(tooltip);
			tooltip = null;
		}
	}
	
	private boolean hitTest(int x, int y) {
		// The pointer position is unrotated before testing against the focus rectangle.
		Point pt = getOriginalPosition( new Point(x, y) );
		return (focusRectangle.contains(pt));
	}
	
	//-------------------------------------------------------------
	// Key listener implementation
	//-------------------------------------------------------------
	
	@Override
	public void keyPressed(KeyEvent event) {		
	}

	@Override
	public void keyReleased(KeyEvent event) {
	}

	
}
