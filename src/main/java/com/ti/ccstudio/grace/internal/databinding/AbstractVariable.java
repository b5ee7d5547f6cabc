package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IBind;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base class for values held outside any model: keeps the change listeners and tells them of
 * each change. Disposing leaves the variable usable, since one variable may be handed to many
 * bindings.
 */
public abstract class AbstractVariable<T extends IBind> implements IBind
{
	private CopyOnWriteArrayList<IModelChangedListener> listeners = new CopyOnWriteArrayList<IModelChangedListener>();

	public AbstractVariable()
	{
	}

	public void dispose()
	{
	}

	public void addChangeListener(IModelChangedListener listener)
	{
		if (listener != null)
			listeners.add(listener);
	}

	public void removeChangeListener(IModelChangedListener listener)
	{
		listeners.remove(listener);
	}

	public boolean isStale()
	{
		return false;
	}

	/**
	 * Calls updateWidgetFromObjectModel on every listener.
	 */
	public void notifyChangeListeners()
	{
		for (IModelChangedListener listener : listeners)
			listener.updateWidgetFromObjectModel();
	}
}
