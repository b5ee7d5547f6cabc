/*
 * Holds a long and notifies its listeners only when a set changes the value.
 */
package com.ti.ccstudio.grace.databinding;

import com.ti.ccstudio.grace.internal.databinding.AbstractVariable;

/**
 * An integer held outside any model. It starts as 0.
 */
public class IntegerVariable extends
		AbstractVariable<IModelInteger> implements IModelInteger {

	private long value;

	public IntegerVariable() {
		super();
	}

	@Override
	public long getInteger() {
		return value;
	}

	@Override
	public void setInteger(long value) {
		// setInteger(0) on a new variable notifies no one.
		if (this.value != value) {
			this.value = value;
			notifyChangeListeners();
		}
	}
}
