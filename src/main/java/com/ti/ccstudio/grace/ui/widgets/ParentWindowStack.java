package com.ti.ccstudio.grace.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;

/**
 * ParentWindowStack Simple class to manage nested headers and stack parents of
 * nested headers.
 */
public class ParentWindowStack {
	/**
	 * Holds the parent composite for each heading level; slot 0 is the primary header's parent.
	 * Levels must stay within 0 to 9, the fixed array size.
	 */
	private Composite[] stack;
	private int topOfStack = 0;

	/**
	 * @param parent
	 *            the parent of the primary header
	 */
	public ParentWindowStack(Composite parent) {
		initialize(parent);
	}

	/**
	 * @param parent
	 *            of the primary header
	 */
	private void initialize(Composite parent) {
		stack = new Composite[10];
		enterHeading(0, parent);
	}

	/**
	 * @return parent of the last header entered
	 */
	public Composite getParent() {
		return stack[topOfStack];
	}

	/**
	 * @param level
	 *            the header level to enter at
	 * @param newHeaderFrame
	 *            the new header frame will be parent at next level below
	 */
	public void enterHeading(int level, Composite newHeaderFrame) {
		stack[level] = newHeaderFrame;

		/*
		 * all levels after level should be destroyed because they are no longer
		 * on the stack -- this is a new level
		 */
		for (int i = stack.length; i-- > level + 1;) {
			stack[i] = null;
		}
		topOfStack = level;
	}

	/**
	 * @param level
	 *            the level to get the parent for
	 * @return parent of requested level heading
	 */
	public Composite getParentOfHeading(int level) {
		Composite result = null;

		// Walks down to the nearest entered level below the requested one, so a skipped level
		// falls back to its closest ancestor; level 0 yields null.
		for (int i = level - 1; result == null && i >= 0; i--) {
			result = stack[i];
		}

		return result;
	}

	/**
	 * Set flag to grab horizontal space on last heading entered This is used if
	 * all parent composites should resize when their children resize
	 */
	public void grabHorizontalSpace() {
		// Walks outward from the top heading, stopping above slot 0, which is the primary parent.
		// Each enclosing Section is made to fill or grab horizontally, and the walk stops at the
		// first one that already does.
		for (int i = topOfStack; i > 0; i--) {
			if (stack[i] == null) {
				continue;
			}
			Composite section = stack[i].getParent();

			if (section == null || !(section instanceof Section)) {
				continue;
			}

			Object layoutData = section.getLayoutData();
			if (layoutData != null) {
				if (layoutData instanceof GridWrapData) {
					if (((GridWrapData) layoutData)
							.canGrabExcessHorizontalSpace()) {
						break;
					} else {
						((GridWrapData) layoutData).setAlign(SWT.FILL);
					}
				} else if (layoutData instanceof GridData) {
					if (((GridData) layoutData).grabExcessHorizontalSpace) {
						break;
					} else {
						((GridData) layoutData).grabExcessHorizontalSpace = true;
					}
				} else if (layoutData instanceof TableWrapData) {
					if (((TableWrapData) layoutData).grabHorizontal) {
						break;
					} else {
						((TableWrapData) layoutData).grabHorizontal = true;
					}
				}
			}

		}
	}

}
