package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.data.IFileLocator;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.databinding.UriUtility;
import com.ti.ccstudio.grace.internal.adapters.LinkBindingsAdapter;
import com.ti.ccstudio.grace.ui.widgets.HyperLinkListener;

import org.eclipse.core.commands.HandlerEvent;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.swt.widgets.Control;

/**
 * Generic model binding for widgets that activate a link
 */
abstract class AbstractModelLink<T extends Control, B extends LinkBindingsAdapter>
        extends AbstractModelImage<T, B> implements IHandlerListener {

    /**
     * @param control
     * @param bindingsAdapter
     */
    protected AbstractModelLink(T control, B bindingsAdapter) {
        super(control, bindingsAdapter);
    }

    /**
     * bind the link
     *
     * @param linkGuid
     * @param pageGuid
     * @param locator
     * @param context
     */
    public void bindLink(IUriString linkGuid, IUriString pageGuid,
            IFileLocator locator, IBindingContext context) {
        getBindings().bindLink(linkGuid, pageGuid, context);
        // The context and locator are kept for onLinkActivated and stay null until bindLink is
        // called.
        this.bindingContext = context;
        this.locator = locator;
    }

    /**
     * This method is triggered whenever a command is enabled/disabled.
     *
     * @param event the command event that has changed
     */
    public void handlerChanged(HandlerEvent event) {
        // Any enable or disable change of a command re-evaluates this widget's enabled state.
        updateEnabled();
    }

    private IBindingContext bindingContext;

    /**
     * Follow the link bound to this widget.
     */
    protected void onLinkActivated() {
        onLinkActivated(getBindings(), bindingContext, locator);
    }

    private IFileLocator locator = null;

    /**
     * Static so the same activation can run with any link bindings adapter.
     */
    static void onLinkActivated(LinkBindingsAdapter bindingAdapter,
            IBindingContext bindingContext, IFileLocator locator) {
        IModelContext modelContext = bindingAdapter.getModelContext();
        // Without a model context, activating the link does nothing.
        if (modelContext != null) {
            String page = bindingAdapter.getPage();
            String link = bindingAdapter.getLink();
            if (link != null && link.length() > 0) {
                if (UriUtility.isLiteral(link)) {
                    // Literal links get a "ref:" prefix before they reach the hyperlink listener.
                    // Null, empty and non-literal links pass through unchanged.
                    link = "ref:" + link;
                }
            }
            HyperLinkListener.onLinkActivated(link, page, modelContext,
                    bindingContext, locator);
        }
    }

    /**
     * This method releases the link binding used by this class.
     */
    @Override
    public void dispose() {
        super.dispose();
        // The link binding is released after the image and label bindings.
        getBindings().unbindLink();
    }
}
