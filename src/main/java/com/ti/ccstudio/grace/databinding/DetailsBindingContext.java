package com.ti.ccstudio.grace.databinding;

import com.ti.ccstudio.grace.data.IFileLocator;

import org.eclipse.core.commands.IHandler;

/**
 * Binding context of the controls inside a control with a context= attribute. Identifiers of the
 * details model, plain or starting with "this.", go to the details model. Identifiers in the
 * parent's namespaces, such as "widget.x", and widget registrations, namespaces and the file
 * locator go to the parent context.
 */
public class DetailsBindingContext implements IBindingContext {

	/**
	 * The namespaces served by the page's context.
	 */
	private static final String[] parentNamespaces = { "widget.", "model." };

	private IBindingContext parent;
	private IModelBindingContext details;

	public DetailsBindingContext(IBindingContext parent, IModelBindingContext details) {
		this.parent = parent;
		this.details = details;
	}

	private boolean isParentGuid(String guid) {
		for (String namespace : parentNamespaces) {
			if (guid.startsWith(namespace))
				return true;
		}
		return false;
	}

	public IModelString bindString(String guid) {
		return isParentGuid(guid) ? parent.bindString(guid) : details.bindString(guid);
	}

	public IModelBoolean bindBoolean(String guid) {
		return isParentGuid(guid) ? parent.bindBoolean(guid) : details.bindBoolean(guid);
	}

	public IModelInteger bindInteger(String guid) {
		return isParentGuid(guid) ? parent.bindInteger(guid) : details.bindInteger(guid);
	}

	public IModelInteger bindIndex(String guid) {
		return isParentGuid(guid) ? parent.bindIndex(guid) : details.bindIndex(guid);
	}

	public IModelFloat bindFloat(String guid) {
		return isParentGuid(guid) ? parent.bindFloat(guid) : details.bindFloat(guid);
	}

	public IModelEnumeration bindEnumeration(String guid) {
		return isParentGuid(guid) ? parent.bindEnumeration(guid) : details.bindEnumeration(guid);
	}

	public IHandler bindAction(String actionIdentifier) {
		return isParentGuid(actionIdentifier) ? parent.bindAction(actionIdentifier)
				: details.bindAction(actionIdentifier);
	}

	public void setRadix(IModelString binding, int radix) {
		details.setRadix(binding, radix);
	}

	public void onActivated(boolean active) {
		details.onActivated(active);
	}

	public IFileLocator getFileLocator() {
		return parent.getFileLocator();
	}

	public void addNamespace(String namespace, IModelBindingContext bindingFactory) {
		parent.addNamespace(namespace, bindingFactory);
	}

	public void registerWidgetBinding(String id, IBind binding) {
		parent.registerWidgetBinding(id, binding);
	}
}
