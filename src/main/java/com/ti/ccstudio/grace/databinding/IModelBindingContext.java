package com.ti.ccstudio.grace.databinding;

import org.eclipse.core.commands.IHandler;

/**
 * Binds the identifiers of one namespace to live values. Each bind method returns null where the
 * identifier holds another type.
 */
public interface IModelBindingContext {

	public IModelString bindString(String guid);

	public IModelBoolean bindBoolean(String guid);

	public IModelInteger bindInteger(String guid);

	public IModelInteger bindIndex(String guid);

	public IModelFloat bindFloat(String guid);

	public IModelEnumeration bindEnumeration(String guid);

	public IHandler bindAction(String actionIdentifier);

	/**
	 * Sets the number base, e.g. 10 or 16, in which binding shows its value.
	 */
	public void setRadix(IModelString binding, int radix);

	/**
	 * Told when the page using this context is shown (true) or hidden (false).
	 */
	public void onActivated(boolean active);
}
