package com.ti.ccstudio.grace.databinding;

import com.ti.ccstudio.grace.internal.databinding.AbstractVariable;

/**
 * A boolean held outside any model. It starts as false.
 */
public class BooleanVariable extends
		AbstractVariable<IModelBoolean> implements IModelBoolean {

	private boolean value;

	public BooleanVariable() {
		super();
	}

	@Override
	public boolean getBoolean() {
		return value;
	}

	@Override
	public void setBoolean(boolean value) {
		if (this.value != value) {
			this.value = value;
			notifyChangeListeners();
		}
	}
}
