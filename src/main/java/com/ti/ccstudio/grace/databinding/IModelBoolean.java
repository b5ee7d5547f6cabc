package com.ti.ccstudio.grace.databinding;

/**
 * A bound boolean value.
 */
public interface IModelBoolean extends IBind {

	public boolean getBoolean();

	public void setBoolean(boolean value);
}
