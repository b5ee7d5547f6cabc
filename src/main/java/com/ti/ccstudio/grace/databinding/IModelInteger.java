package com.ti.ccstudio.grace.databinding;

/**
 * A bound long value.
 */
public interface IModelInteger extends IBind {

	public long getInteger();

	public void setInteger(long value);
}
