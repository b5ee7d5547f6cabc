package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IBind;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IUriElement;

/**
 * Base class for literals, which are both the parsed expression and its value: binding gives the
 * literal itself. A literal never changes, so listeners are never told anything.
 */
public abstract class AbstractLiteralBinding<T extends IBind> implements IUriElement<T>, IBind
{
	public AbstractLiteralBinding()
	{
	}

	@SuppressWarnings("unchecked")
	public T bind(IBindingContext context)
	{
		return (T) this;
	}

	/**
	 * A literal refers to no identifier.
	 */
	public String getGuid()
	{
		return null;
	}

	/**
	 * Parsed literals stay in the page and are bound again, so nothing is released.
	 */
	public void dispose()
	{
	}

	public void addChangeListener(IModelChangedListener listener)
	{
	}

	public void removeChangeListener(IModelChangedListener listener)
	{
	}

	public boolean isStale()
	{
		return false;
	}

	/**
	 * The attribute text of this literal.
	 */
	@Override
	public String toString()
	{
		return toOperandText();
	}
}
