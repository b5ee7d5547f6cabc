package com.ti.ccstudio.grace.databinding;

/**
 * A live value bound from a model. Several listeners may watch one value, one listener may
 * watch several values, and a null listener is accepted and ignored.
 */
public interface IBind {

	/**
	 * Releases this binding.
	 */
	public void dispose();

	public void addChangeListener(IModelChangedListener listener);

	public void removeChangeListener(IModelChangedListener listener);

	/**
	 * @return true while the value is not valid yet.
	 */
	public boolean isStale();
}
