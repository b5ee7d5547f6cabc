/*
 * Holds a String, starting non-null, and notifies its listeners only when a set changes it.
 */
package com.ti.ccstudio.grace.databinding;

import com.ti.ccstudio.grace.internal.databinding.AbstractVariable;

import java.util.Objects;

/**
 * A string held outside any model. It starts as "".
 */
public class StringVariable extends
		AbstractVariable<IModelString> implements IModelString {

	private String value = "";

	public StringVariable() {
		super();
	}

	@Override
	public String getString() {
		return value;
	}

	@Override
	public void setString(String value) {
		// Objects.equals accepts null, so setString(null) is stored and notifies once, and a
		// second null is silent.
		if (!Objects.equals(this.value, value)) {
			this.value = value;
			notifyChangeListeners();
		}
	}
}
