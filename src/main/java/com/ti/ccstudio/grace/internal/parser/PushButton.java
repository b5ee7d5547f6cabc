package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.internal.adapters.ModelButton;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * DOM node for the <code>&lt;button&gt;</code> XML element.
 *
 * @ingroup GraceParser
 */
class PushButton extends AbstractLabeledLink {

    /** Factory used to create elements of this class */
    private static class Factory extends AbstractLabeledLink.Factory {

        @Override
        public AbstractXmlNode createXmlDocumentElement(String localName) {
            return new PushButton();
        }
    }

    /** Needed to create an element of this class. */
    static AbstractControl.Factory factory = new Factory();

    /**
     * Creating Button should be done by the factory.  A private constructor is used.
     * @see
     *      AbstractLabeledLink.Factory
     */
    private PushButton() {
        super();
    }

    @Override
    protected ModelControl<?, ?> createAdapter(ParentWindowStack parents, WidgetFactoryContext context) {
        Composite parent = parents.getParent();
        // The button is created with empty text. Its label and image are bound afterwards.
        Button pushbutton = context.getToolkit().createButton(parent, "", getAlign());
        // adapt-style toolkit creation gives the button its own background. Clearing it lets a
        // forced-inherit parent's background show.
        if (parent.getBackgroundMode() == SWT.INHERIT_FORCE) {
            pushbutton.setBackground(null);
        }
        // The adapter's GUID comes from the link, and is null when the button has no link.
        ModelButton result = new ModelButton(pushbutton, context.getModelContext(), link == null ? null : link.getGuid());
        result.bindLink(link, page, context.getFileLocator(), context.getBindingContext());
        result.bindLabel(label, context.getBindingContext(), context.getPage());
        result.bindImage(image, context.getImageLocator(), context.getBindingContext());
        return result;
    }
}
