package com.ti.ccstudio.grace.databinding;

/**
 * Implemented by model values that keep state per widget.
 */
public interface IDataPersistence {

	public void setWidgetId(String id);
}
