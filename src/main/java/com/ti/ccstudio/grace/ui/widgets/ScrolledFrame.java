package com.ti.ccstudio.grace.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * The ScrolledFrame class provides horizontal and vertical scrolling for
 * Composites.
 * 
 * Use the SWT H_SCROLL and V_SCROLL style bits to specify which scroll bars
 * are supported.
 * 
 * Clients are expected to set the Composite which actually scrolls by calling
 * setContent.
 * 
 * When a request is made to computeSize we always return 0 for the 
 * dimension (width or height) which has the scrollbar, and 0 for both
 * when both scrollbars exist.
 */
public class ScrolledFrame extends ScrolledComposite {
	
	/**
	 * Starts true so layout(boolean) does nothing until reflow opens it.
	 */
	private boolean ignoreLayouts = true;
	/**
	 * Set during our own layout so the resizes it causes don't schedule another reflow.
	 */
	private boolean ignoreResizes = false;
	
	/**
	 * At most one asynchronous reflow is queued at a time.
	 */
	private boolean reflowPending = false;
	
	/**
	 * Default is to layout frame asynchronously
	 */
	private boolean delayedReflow = true;
	
	public ScrolledFrame(Composite parent, int style, FormToolkit toolkit) {
		super(parent, style | (toolkit == null ? 0 : toolkit.getOrientation()));
		
		if( toolkit != null ) {
			toolkit.adapt(this, true, true);
		}
		
		setExpandHorizontal(true);
		setExpandVertical(true);
	
		addListener(SWT.Resize, new Listener() {
			@Override
			public void handleEvent(Event e) {
				if( !ignoreResizes ) {
					scheduleReflow(false);
				}
			}
		});
		
		if( getVerticalBar() != null ) {
			// Arrow keys scroll 10 px per step.
			getVerticalBar().setIncrement(10);
		}
		
		if( getHorizontalBar() != null ) {
			getHorizontalBar().setIncrement(10);
		}
	}
	
	
    public Point computeSize(int wHint, int hHint, boolean changed) {
    	
    	ScrollBar vbar = getVerticalBar();
    	ScrollBar hbar = getHorizontalBar();
    	
    	if( hbar != null && vbar != null ) {
    		// return bare minimum here if there would otherwise be
        	// unchecked expansion in both directions
    		return new Point(0,0);
    	}
    	
    	// otherwise report 0 for the dimension
    	// which has a scrollbar
    	Point pt = super.computeSize(wHint, hHint, changed);
    	if( hbar != null ) {
    		pt.x = 0;
    	}
    	else if(vbar != null ) {
    		pt.y = 0;
    	}
    	
    	return pt;
    }
    
	/**
	 * Schedule a reflow in the UI thread
	 */
	private void scheduleReflow(final boolean flushCache) {

		if (delayedReflow) {
			// A reflow is already queued; only update the minimum size
			// until it runs
			if (reflowPending) {
				updateSizeWhilePending();
				return;
			}

			// Otherwise we are going to update layout in the UI thread as soon as possible
			reflowPending = true;
			getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					if( !isDisposed() ) {
						reflow(flushCache);
					}
					// Cleared even when disposed, so a later resize can queue again.
					reflowPending = false;
				}
			});
		}
		else { 
			reflow(flushCache);
		}
	}
	
	/**
	 * Manually recalculate the size of this frame. 
	 */
	public void reflow(boolean flushCache) {
		Composite c = (Composite) this.getContent();
		
		Rectangle clientArea = this.getClientArea();
		if( c == null ) {
			return;
		}
		
		// don't calculate a minimum size so small that both 
		// scroll bars will be needed
		if( clientArea.width == getSize().x ) {
			ScrollBar bar = this.getVerticalBar();
			if( bar != null ) {
				clientArea.width -= bar.getSize().x;
			}
		}
		
		// Painting is suspended while sizes change and re-enabled after the layout.
		setRedraw(false);
		
		// Width is constrained and height is free.
		Point newSize = c.computeSize(clientArea.width, SWT.DEFAULT, flushCache);
		
		// set the content size directly unless it expands in both directions
		if( !getExpandHorizontal() || !getExpandVertical() ) {
			c.setSize(newSize);
		}
		
		// set the minimum size
		setMinSize(newSize);
		
		updatePageIncrement();
		
		// Opens the layout gate for exactly this one call.
		ignoreLayouts = false;
		
		layout(flushCache);
	
		ignoreLayouts = true;
		
		setRedraw(true);
	}
	
	private void updateSizeWhilePending() {
		Control c = getContent();
		Rectangle area = getClientArea();
		// As in reflow, there is nothing to size before setContent.
		if( c == null ) {
			return;
		}
		// Keeps the width at the client area and the height at the content's current height until
		// the queued reflow runs.
		setMinSize(area.width, c.getSize().y);
	}
	
	/**
	 * Set the increment used to respond to page up and page down keys 
	 */
	public void updatePageIncrement() {
		
		// Set the page increment size
		ScrollBar vbar = getVerticalBar();
		Rectangle clientArea = this.getClientArea();
		if (vbar != null) {
			// Paging leaves 5 px of overlap: a 400 px view pages by 395.
			vbar.setPageIncrement(clientArea.height - 5);
		}	
		ScrollBar hbar = getHorizontalBar();
		if (hbar != null) {
			hbar.setPageIncrement(clientArea.width - 5);
		}
	}
	
	/**
	 * Layouts are performed only when requested from reflow().
	 */
	@Override
	public void layout(boolean changed) {
		if(ignoreLayouts){
			return;
		}
		// Closed again at once so nested layout calls from the children are ignored.
		ignoreLayouts = true;
		ignoreResizes = true;
		
		// Lays out all descendants, not only the direct content.
		super.layout(changed, true);
		
		ignoreResizes = false;		
	}
}
