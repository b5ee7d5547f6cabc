package com.ti.ccstudio.grace.databinding;

/**
 * A bound String value.
 */
public interface IModelString extends IBind {

	public String getString();

	public void setString(String value);
}
