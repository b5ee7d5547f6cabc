package com.ti.ccstudio.grace.databinding;

/**
 * Implemented by model values that can be shown in several formats.
 */
public interface IDataFormatter {

	public IDataFormat[] getDataFormats();

	public IDataFormat getFormat();

	public void setFormat(IDataFormat format);
}
