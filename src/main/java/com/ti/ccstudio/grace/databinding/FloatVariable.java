/*
 * Holds a double and notifies its listeners only when a set changes the value.
 */
package com.ti.ccstudio.grace.databinding;

import com.ti.ccstudio.grace.internal.databinding.AbstractVariable;

/**
 * A float held outside any model. It starts as 0.0.
 */
public class FloatVariable extends
		AbstractVariable<IModelFloat> implements IModelFloat {

	private double value;

	public FloatVariable() {
		super();
	}

	@Override
	public double getFloat() {
		return value;
	}

	@Override
	public void setFloat(double value) {
		// Double.compare treats NaN as equal to NaN and 0.0 as differing from -0.0, unlike ==.
		if (Double.compare(this.value, value) != 0) {
			this.value = value;
			notifyChangeListeners();
		}
	}
}
