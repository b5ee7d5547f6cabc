package com.ti.ccstudio.grace.databinding;

/**
 * A bound double value.
 */
public interface IModelFloat extends IBind {

	public double getFloat();

	public void setFloat(double value);
}
