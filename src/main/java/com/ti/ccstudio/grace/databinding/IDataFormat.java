package com.ti.ccstudio.grace.databinding;

/**
 * One display format a model value offers.
 */
public interface IDataFormat {

	public String getName();

	public String getDescription();
}
