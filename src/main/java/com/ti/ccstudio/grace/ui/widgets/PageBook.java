/*
 * Hosts keyed pages in a scrolled page book whose preferred size follows the page currently shown.
 * createPage builds each page as a grid composite inside the book's container, gives it the book's
 * colors and the container's menu, and registers it under its key.
 */
package com.ti.ccstudio.grace.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledPageBook;

public class PageBook extends ScrolledPageBook {

	public PageBook(Composite parent, FormToolkit toolkit) {
		// The toolkit's orientation is added to the style only when a toolkit is given.
		super(parent, 0x8000c0 | 
				  (toolkit == null? 0 : toolkit.getOrientation()));
		
		if( toolkit != null ) toolkit.adapt(this, true, true);
		
		setMenu( parent.getMenu() );
	}
	

	
	/**
	 * The preferred size is the preferred size of the current content.
	 */
    public Point computeSize(int wHint, int hHint, boolean changed) {
    	Control control = getContent();
    	// Hints pass straight to the content, so the book adds no size of its own.
    	return control.computeSize(wHint, hHint, changed);
    }

    /**
     * Returns the inherited style with style bit 0x40 added.
     */
    public int getStyle() {
        return super.getStyle() | 0x40;
    }
    
    public Composite createPage(Object key) {
        Composite page = new GridComposite(getContainer(), SWT.NONE);
		page.setBackground( getBackground() );
		page.setForeground( getForeground() );
		page.setMenu( getContainer().getMenu() );
		registerPage(key, page);

		return page;
    }
}
