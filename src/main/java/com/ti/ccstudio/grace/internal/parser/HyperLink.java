/*
 * Builds a forms hyperlink control for a link element and wraps it in a model adapter.
 * createAdapter creates the widget through createHyperlink, then binds the link target, label and
 * image through the context's binding context. createHyperlink chooses an image or text hyperlink
 * class from the image attribute and the parent's background mode, then sets the underline, the
 * color and a hover highlighter.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelHyperlink;
import com.ti.ccstudio.grace.ui.widgets.HighlightForegroundMouseTrackListener;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.TransparentHyperlink;
import com.ti.ccstudio.grace.ui.widgets.TransparentImageHyperlink;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

class HyperLink extends AbstractLabeledLink {
    private static class Factory extends AbstractLabeledLink.Factory {
        @Override
        public AbstractXmlNode createXmlDocumentElement(String tag) {
            return new HyperLink();
        }

    }

    static AbstractControl.Factory factory = new Factory();

    private HyperLink() {
    }

    @Override
    protected ModelControl<?, ?> createAdapter(ParentWindowStack parents, WidgetFactoryContext context) {
        Hyperlink hyperlink = createHyperlink(parents.getParent(), getAlign(), context);

        // The adapter is keyed by the link's guid, or by null when the element has no link.
        ModelHyperlink result = new ModelHyperlink(hyperlink, context.getModelContext(), (link == null ? null : link
                .getGuid()));
        result.bindLink(link, page, context.getFileLocator(), context.getBindingContext());
        result.bindLabel(label, context.getBindingContext(), context.getPage());
        result.bindImage(image, context.getImageLocator(), context.getBindingContext());

        return result;
    }

    private Hyperlink createHyperlink(Composite parent, int swtStyle, WidgetFactoryContext context) {
        Hyperlink hyperlink = null;

        // select the appropriate UI widget class based on background style and attributes.

        if (image != null) {
            // An image link uses the transparent variant only when the parent's mode is
            // INHERIT_FORCE, while a text link uses it when the mode is INHERIT_DEFAULT. The
            // non-transparent widgets copy the parent's background explicitly.
            if (parent.getBackgroundMode() == SWT.INHERIT_FORCE) {
                hyperlink = new TransparentImageHyperlink(parent, swtStyle);
            }
            else {
                hyperlink = new ImageHyperlink(parent, swtStyle);
                hyperlink.setBackground(parent.getBackground());
            }
        }
        else {
            if (parent.getBackgroundMode() == SWT.INHERIT_DEFAULT) {
                hyperlink = new TransparentHyperlink(parent, swtStyle);
            }
            else {
                hyperlink = new Hyperlink(parent, swtStyle);
                hyperlink.setBackground(parent.getBackground());
            }
        }

        hyperlink.setUnderlined(true);

        Display display = parent.getDisplay();

        // The foreground comes from JFace's hyperlink text color for this display.
        hyperlink.setForeground(JFaceColors.getHyperlinkText(display));

        // The mouse-track highlighter gets its normal color read back from the widget, so it
        // matches the color just set, and JFace's active hyperlink color as its active color.
        HighlightForegroundMouseTrackListener highlighter = new HighlightForegroundMouseTrackListener(context
                .getColorRegistry());
        hyperlink.addMouseTrackListener(highlighter);
        highlighter.setForeground(hyperlink.getForeground());
        highlighter.setActiveForeground(JFaceColors.getActiveHyperlinkText(display));

        return hyperlink;
    }
}
