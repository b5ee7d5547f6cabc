package com.ti.ccstudio.grace.databinding;

/**
 * Told when a bound value changes. The call may come on the model's own thread.
 */
public interface IModelChangedListener {

	public void updateWidgetFromObjectModel();
}
