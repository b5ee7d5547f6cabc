package com.ti.ccstudio.grace.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelBoolean;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.IUriBoolean;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.databinding.StringLiteral;
import com.ti.ccstudio.grace.databinding.UriUtility;
import com.ti.ccstudio.grace.internal.databinding.AbstractVariable;
import com.ti.ccstudio.grace.internal.databinding.UriString;

import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;

/**
 * Bind link and page model objects to an interface element.
 */
public class LinkBindingsAdapter extends ImageBindingsAdapter {

	/**
	 * Enabled state taken from an action handler.
	 */
	private static class ActionEnabledBinding extends
			AbstractVariable<IModelBoolean> implements IModelBoolean {
		
		/**
		 * May be null; the binding then reads as disabled and ignores listeners.
		 */
		private IHandler actionHandler;

		/**
		 * @param handler
		 *            the action handler, may be null
		 */
		public ActionEnabledBinding(IHandler handler) {
			this.actionHandler = handler;
		}

		@Override
		public boolean getBoolean() {
			// A missing handler reads as disabled.
			return (actionHandler == null) ? false : actionHandler.isEnabled();
		}

		@Override
		public void setBoolean(boolean value) {
			
		}

		@Override
		public void addChangeListener(IModelChangedListener listener) {
			// Only listeners that also implement IHandlerListener are registered with the handler.
			// Others are skipped and receive no handler notifications.
			if (actionHandler != null && listener instanceof IHandlerListener) {
				actionHandler.addHandlerListener((IHandlerListener)listener);
			}
		}

		@Override
		public void removeChangeListener(IModelChangedListener listener) {
			if (actionHandler != null && listener instanceof IHandlerListener) {
				actionHandler.removeHandlerListener((IHandlerListener)listener);
			}
		}

	}

	private IModelString linkAdapter = null;
	private IModelString pageAdapter = null;

	public LinkBindingsAdapter(IModelContext context, String guid) {
		super(context, guid);
	}

	/**
	 * @see com.ti.ccstudio.grace.internal.adapters.WidgetBindingsAdapter#bindEnabled(com.ti.ccstudio.grace.databinding.IUriBoolean,
	 *      com.ti.ccstudio.grace.databinding.IBindingContext,
	 *      com.ti.ccstudio.grace.databinding.IModelChangedListener)
	 */
	@Override
	public void bindEnabled(IUriBoolean enabled, IBindingContext context,
			IModelChangedListener listener) {
		super.bindEnabled(enabled, context, listener);
		// Used only when no explicit enabled binding exists; the enabled state then comes from an
		// action link. This relies on bindLink having run first, since getLink returns null
		// otherwise.
		if (enabledAdapter == null) {
			String location = getLink();
			if (location != null && UriUtility.isAction(location)) {
				// The action path taken from the link selects the handler.
				enabledAdapter = new ActionEnabledBinding(context.bindAction(UriUtility.getPath(location)));
				enabledAdapter.addChangeListener(listener);
			}
		}
	}

	/**
	 * Bind a model to your link and page attributes.
	 * 
	 * @param linkGuid
	 *            the uri expression for your link attribute
	 * @param pageGuid
	 *            the uri expression for your page attribute
	 * @param context
	 *            the binding context resolving relative expressions to model
	 *            objects.
	 */
	public void bindLink(IUriString linkGuid, IUriString pageGuid,
			IBindingContext context) {
		// Bound without a listener, so changes to link or page send no notifications.
		linkAdapter = UriString.bind(linkGuid, context, null);
		pageAdapter = UriString.bind(pageGuid, context, null);
	}

	/**
	 * Remove reference to any bound link and page model objects.
	 */
	public void unbindLink() {
		linkAdapter = UriString.unbind(linkAdapter, null);
		pageAdapter = UriString.unbind(pageAdapter, null);
	}

	@Override
	public String getLink() {
		String link = null;
		if (linkAdapter != null) {
			// For a literal, toString keeps the protocol prefix that getString strips. This lets
			// UriUtility.isAction see the whole location.
			if (linkAdapter instanceof StringLiteral) {
				link = linkAdapter.toString();
			} else {
				link = linkAdapter.getString();
			}
		}
		return link;
	}

	/**
	 * Returns null while no page is bound.
	 */
	public String getPage() {
		String page = null;
		if (pageAdapter != null) {
			page = pageAdapter.getString();
		}
		return page;
	}

	public boolean hasLink() {
		// True when either link or page is bound, even if the bound value is null.
		if (linkAdapter == null && pageAdapter == null) {
			return false;
		}
		return true;
	}

}
