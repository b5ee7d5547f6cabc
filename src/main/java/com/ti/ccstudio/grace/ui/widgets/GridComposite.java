package com.ti.ccstudio.grace.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Top-level composite which can be adapted to the toolkit by a form.
 * When a GridWrapLayout is set, the layout is responsible for wrapping
 * children composites and fields.
 */
public class GridComposite extends Composite {

	/**
	 * Constructor
	 * @param parent parent composite
	 * @param style style of the composite
	 */
	public GridComposite(Composite parent, int style) {
		super(parent, style);
		// The composite shows the same context menu as its parent.
		this.setMenu(parent.getMenu());
	}
	
	/**
	 * Convenience routine to create a form composite that can 
	 * then be adpated to the form toolkit
	 * @param toolkit that the composite will be adapted to
	 * @param parent of the composite
	 * @return form-adapted composite
	 */
	public static Composite createComposite(FormToolkit toolkit, 
		Composite parent, int style) {
		
		// The toolkit orientation is added to the caller's style before the composite is adapted
		// to the toolkit.
		Composite composite = new GridComposite(parent, style | toolkit.getOrientation());
		toolkit.adapt(composite);
		return composite;
	}

	/**
	 * Computes the size of this compositve including its children
	 * using the given widget and height constraints.
	 * @param wHint
	 * @param hHint
	 * @param changed
	 */
	public Point computeSize (int wHint, int hHint, boolean changed) {
		Layout layout = getLayout();
		if (layout instanceof GridWrapLayout) {
			// A GridWrapLayout measures with its own wrapping rules and receives the hints
			// unchanged.
			return ((GridWrapLayout)layout).computeSize(this, wHint, hHint, changed);
		}
		else {
			if (layout == null) {
				// Without a layout the hints are dropped, so the size comes from the children
				// alone.
				return super.computeSize(SWT.DEFAULT, SWT.DEFAULT, changed);
			}
			else {
				return super.computeSize(wHint, hHint, changed);
			}
		}
	}
}
