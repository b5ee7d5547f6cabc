/*
 * Shows a single informational message as a page: an info icon on the left and the message text on
 * the right, laid out in two columns.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.widgets.GridWrapData;
import com.ti.ccstudio.grace.ui.widgets.GridWrapLayout;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Implements a page containing a single message.
 */
class MessagePage extends AbstractPage {
    
    private String message;
    
    /**
     * The empty string is passed as the tag, and the page name and title are fixed.
     */
    MessagePage(String message) {
        super("");
        this.message = message;
        this.setName("Info");
        this.setTitle("Information Page");
    }

    /**
     * {@inheritDoc}
     */
    public void createWidgets( ParentWindowStack parents,
            WidgetFactoryContext context ) {
        Composite parent = parents.getParent();
        parent.setLayout(new GridWrapLayout(2));

        FormToolkit toolkit = context.getToolkit();

        final ImageDescriptor iconDescriptor = AbstractUIPlugin.imageDescriptorFromPlugin("com.ti.ccstudio.grace.ui", INFO_ICON);
        // The icon image is created on each call and disposed together with the form text that
        // shows it.
        final Image icon = iconDescriptor.createImage();

        FormText messageForm = toolkit.createFormText(parent, false);

        // The img href key here must match the key registered with setImage below, or the icon
        // does not appear.
        messageForm
                .setText(
                        "<form><p> <img href=\"error icon\"/></p></form>",
                        true, false);
        messageForm.setLayoutData(new GridWrapData(GridWrapData.CENTER,GridWrapData.BOTTOM));
        messageForm.setImage("error icon", icon);
        messageForm.addDisposeListener(e -> icon.dispose());
        
        messageForm = toolkit.createFormText(parent, false);
        
        // ErrorPage wraps the message as a form paragraph before the tags are parsed.
        messageForm
        .setText(
                "<form>" + ErrorPage.composeFormTextParagraph(message) + "</form>",
                true, false);
        messageForm.setLayoutData(new GridWrapData(GridWrapData.GRAB,GridWrapData.MIDDLE));
        
        // Reflow makes the page lay out the newly added form texts.
        context.getPage().reflow();
    }

    private static final String INFO_ICON = "icons/elcl32/info.gif";
}
