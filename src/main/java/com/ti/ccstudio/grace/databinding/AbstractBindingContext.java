package com.ti.ccstudio.grace.databinding;

import org.eclipse.core.commands.IHandler;

/**
 * Binds each identifier through the factory that {@link #getBindingFactory(String)} picks for it.
 */
public abstract class AbstractBindingContext implements IBindingContext {

	/**
	 * The identifier as the factory last picked knows it, set by getBindingFactory.
	 */
	protected String resolvedGuid;

	/**
	 * @return the factory of guid's namespace, or null; sets resolvedGuid.
	 */
	public abstract IModelBindingContext getBindingFactory(String guid);

	public IModelString bindString(String guid) {
		IModelBindingContext factory = getBindingFactory(guid);
		return (factory == null) ? null : factory.bindString(resolvedGuid);
	}

	public IModelBoolean bindBoolean(String guid) {
		IModelBindingContext factory = getBindingFactory(guid);
		return (factory == null) ? null : factory.bindBoolean(resolvedGuid);
	}

	public IModelInteger bindInteger(String guid) {
		IModelBindingContext factory = getBindingFactory(guid);
		return (factory == null) ? null : factory.bindInteger(resolvedGuid);
	}

	public IModelInteger bindIndex(String guid) {
		IModelBindingContext factory = getBindingFactory(guid);
		return (factory == null) ? null : factory.bindIndex(resolvedGuid);
	}

	public IModelFloat bindFloat(String guid) {
		IModelBindingContext factory = getBindingFactory(guid);
		return (factory == null) ? null : factory.bindFloat(resolvedGuid);
	}

	public IModelEnumeration bindEnumeration(String guid) {
		IModelBindingContext factory = getBindingFactory(guid);
		return (factory == null) ? null : factory.bindEnumeration(resolvedGuid);
	}

	public IHandler bindAction(String actionIdentifier) {
		IModelBindingContext factory = getBindingFactory(actionIdentifier);
		return (factory == null) ? null : factory.bindAction(resolvedGuid);
	}
}
