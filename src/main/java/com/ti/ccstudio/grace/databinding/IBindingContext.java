package com.ti.ccstudio.grace.databinding;

import com.ti.ccstudio.grace.data.IFileLocator;

import org.eclipse.core.commands.IHandler;

/**
 * Binds identifiers to live values, sending each one to the {@link IModelBindingContext} of its
 * namespace. Each bind method may return null, for example where the identifier holds another
 * type.
 */
public interface IBindingContext {

	public IModelString bindString(String guid);

	public IModelBoolean bindBoolean(String guid);

	public IModelInteger bindInteger(String guid);

	public IModelInteger bindIndex(String guid);

	public IModelFloat bindFloat(String guid);

	public IModelEnumeration bindEnumeration(String guid);

	public IHandler bindAction(String actionIdentifier);

	public void setRadix(IModelString binding, int radix);

	public void onActivated(boolean active);

	public IFileLocator getFileLocator();

	/**
	 * Sends the identifiers that start with namespace, e.g. "widget.", to bindingFactory.
	 */
	public void addNamespace(String namespace, IModelBindingContext bindingFactory);

	/**
	 * Offers a widget's own binding under id to the "widget." namespace.
	 */
	public void registerWidgetBinding(String id, IBind binding);
}
