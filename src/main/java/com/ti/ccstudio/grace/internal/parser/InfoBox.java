/*
 * Builds a bordered Eclipse Forms FormText control for a required read-only string value.
 * parseAttributes reads the value, and addAttributesStrings writes it ahead of the inherited
 * attributes. createAdapter creates the widget, wires in the context's hyperlink listener and
 * binds the value through a ModelFormText adapter keyed by the value's guid.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.databinding.UriString;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelFormText;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormText;

/**
 * A bordered, read-only box of formatted text bound to a string value.
 */
class InfoBox extends AbstractValue<IUriString> {
    private static class Factory extends AbstractValue.Factory {
        @Override
        public AbstractXmlNode createXmlDocumentElement(String tag) {
            return new InfoBox();
        }
    }

    static AbstractControl.Factory factory = new Factory();

    private InfoBox() {
    }

    @Override
    protected void parseAttributes(AttributeMap attributes, ParserContext context) throws XMLParseException {
        super.parseAttributes(attributes, context);

        // The value attribute is required and parsed read-only, so the box only displays the bound
        // string.
        value = UriString.asReadOnly.getAttribute("value", "<required>", attributes);
    }

    @Override
    protected void addAttributesStrings(StringBuilder text, ParserContext context) {
        // The value is appended before the superclass attributes, so it comes first in the written
        // element.
        text.append(toAttributeString("value", value));

        super.addAttributesStrings(text, context);
    }

    @Override
    protected ModelControl<?, ?> createAdapter(ParentWindowStack parents, WidgetFactoryContext context) {

        Composite parent = parents.getParent();
        FormText infobox = new FormText(parent, SWT.BORDER);
        // Adapting to the forms toolkit gives the control the page's forms colors; the 5-pixel
        // margins keep the text off the border.
        context.getToolkit().adapt(infobox);

        infobox.marginWidth = 5;
        infobox.marginHeight = 5;

        // The context's hyperlink listener handles links clicked inside the formatted text.
        infobox.addHyperlinkListener(context.getHyperLinkListener());

        ModelFormText controlAdapter = new ModelFormText(infobox, context.getModelContext(), this.value.getGuid());

        // The bound string is what the FormText shows.
        controlAdapter.bindValue(value, context.getBindingContext());

        return controlAdapter;
    }

    @Override
    protected boolean isBackgroundFillColor() {
        return true;
    }

    /**
     * Return stretch so that the InfoBox displays blocks of text well.
     */
    @Override
    protected String getDefaultLayoutAlignment() {
        return "stretch";
    }
}
