/*
 * Routes a hyperlink activation to an action chosen by the form of its href, testing the forms in
 * a fixed order. An empty href reports the current name to the model context, help hrefs open
 * workbench help, references go to the model context, file links open in an editor, HTML URLs open
 * in the external browser, and email links are launched. Value hrefs are resolved through the
 * binding context and dispatched again, and action hrefs run a handler bound by name. The listener
 * instance only keeps the three contexts and forwards each event to the static dispatcher, which
 * other code can call directly. Exceptions raised during dispatch are printed and not passed on.
 */
package com.ti.ccstudio.grace.ui.widgets;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.data.IFileLocator;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.databinding.UriUtility;
import com.ti.ccstudio.grace.internal.databinding.UriString;
import com.ti.ccstudio.grace.ui.actions.ViewPageSourceAction;

import java.io.File;
import java.net.URL;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.IHandler;
import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.swt.program.Program;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;

public class HyperLinkListener extends HyperlinkAdapter
{
    IModelContext   modelContext;
    IBindingContext bindingContext;
    IFileLocator    locator;

    /**
     * The three objects are stored once and handed unchanged to every dispatch.
     */
    HyperLinkListener(IModelContext context, IBindingContext bindingContext, IFileLocator locator)
    {
        this.modelContext = context;
        this.bindingContext = bindingContext;
        this.locator = locator;
    }

    public void linkActivated(HyperlinkEvent e)
    {
        // The href is an Object, and a non-string href is sent as null, so it takes the empty-href
        // branch with the label.
        Object link = e.getHref();
        onLinkActivated((link != null && link instanceof String) ? (String)link : null, e.getLabel(), modelContext, bindingContext, locator);
    }

    /**
     * Branches are tested top to bottom and the first match wins. An href that matches none of
     * them does nothing.
     */
    public static void onLinkActivated(String href, String label, IModelContext modelContext, IBindingContext bindingContext, IFileLocator locator)
    {
        try {
            if (href == null || href.length() == 0) {
                modelContext.onHotLinkSelected(modelContext.getCurrentName(), label);
            }
            else if (UriUtility.isLiteral(href)) {
                PlatformUI.getWorkbench().getHelpSystem().displayHelp(UriUtility.getPath(href));
            }
            else if (href.startsWith("help:")) {
                String contextId = UriUtility.getPath(href);
                // A literal path after "help:" is used as a help context id, and the first related
                // topic of that context is shown. Any other path is shown as a help resource, and
                // toAbsolutePath first resolves file URIs through the locator.
                if (UriUtility.isLiteral(contextId)) {
                    IContext context = HelpSystem.getContext(UriUtility.getPath(contextId));
                    if (context != null) {
                        PlatformUI.getWorkbench().getHelpSystem().displayHelpResource(context.getRelatedTopics()[0].getHref());
                    }
                }
                else {
                    PlatformUI.getWorkbench().getHelpSystem().displayHelpResource(toAbsolutePath(contextId, locator));
                }
            }
            else if (UriUtility.isReference(href)) {
                modelContext.onHotLinkSelected(UriUtility.getPath(href), label);
            }
            else if (UriUtility.isFile(href)) {
                openFileInEditor(UriUtility.getPath(href), label, locator);
            }
            else if (UriUtility.isHtml(href)) { // Run any URL
                URL url = new URL(href);
                IWebBrowser extBrowser = PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser();

                if (extBrowser != null) {
                    extBrowser.openURL(url); // Open a URL from external browser
                }
            }
            else if (UriUtility.isValue(href)) { // Custom Grace Request
                IUriString linkGuid = UriString.factory.parseUri(href, true);
                IModelString linkAdapter = UriString.bind(linkGuid, bindingContext, null);
                if (linkAdapter != null) {
                    // Resolve the value into a link string, then release the binding before
                    // dispatching the result.
                    href = linkAdapter.getString(); // get the URI
                    UriString.unbind(linkAdapter, null);
                    // A literal result is prefixed with "ref:" before it is dispatched again. A
                    // null or empty result is dispatched as is and reaches the first branch, which
                    // reports the current name.
                    if (href != null && href.length() > 0 && UriUtility.isLiteral(href)) {
                        href = "ref:" + href;
                    }
                    onLinkActivated(href, label, modelContext, bindingContext, locator);
                }
            }
            else if (href.startsWith("email:")) { // Run any mail action
                Program.launch(href);
            }
            else if (href.startsWith("action:")) { // Custom Grace Request
                // The handler is looked up by the path of the action href. If no handler is bound,
                // nothing happens; otherwise it runs with an empty execution event.
                IHandler handler = bindingContext.bindAction(UriUtility.getPath(href));
                if (handler != null) {
                    handler.execute(new ExecutionEvent());
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private final static String LINE = "line ";

    private static void openFileInEditor(String filename, String label, IFileLocator locator)
    {
        int i = (label == null) ? -1 : label.lastIndexOf(LINE); // indentify start of line number in label
        int line = 0;

        if (i >= 0) {
            label = label.substring(i + LINE.length()).trim(); // get rid of prefixes and spaces
            try {
                line = Integer.parseInt(label);
            }
            catch (Exception ex) {
            }
        }

        File fileToOpen = locator.getAbsolutePath(filename);

        if (fileToOpen.exists() && fileToOpen.isFile()) {
            ViewPageSourceAction.openFileInEditor(fileToOpen, line);
        }        
    }
    
    private static String toAbsolutePath(String url, IFileLocator locator)
    {
        if (UriUtility.isFile(url)) {
            String relativePath = UriUtility.getPath(url);
            if (!relativePath.startsWith("//")) {
                url = "file://" + locator.getAbsolutePath(relativePath).getPath();
            }
        }
        return url;
    }
}
