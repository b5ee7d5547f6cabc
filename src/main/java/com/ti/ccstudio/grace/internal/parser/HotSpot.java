/*
 * Defines a link element that draws no widget of its own. Parsing rejects a label and hides the
 * font and color attributes. Building registers a clickable area with the widget context at the
 * element's scaled position, carrying visibility, enabled state, tooltip, image, link and page.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

class HotSpot extends AbstractLabeledLink {
    protected HotSpot() {
    }

    protected static class Factory extends AbstractLabeledLink.Factory {
        protected AbstractXmlNode createXmlDocumentElement(String tag) {
            return new HotSpot();
        }
    }

    static AbstractControl.Factory factory = new Factory();

    @Override
    protected void parseAttributes(AttributeMap attributes, ParserContext context) throws XMLParseException {
        super.parseAttributes(attributes, context);

        attributes.explicitlyDisallowAttribute("label");
        attributes.explicitlyHideAttribute("background");
        attributes.explicitlyHideAttribute("foreground");
        attributes.explicitlyHideAttribute("fill");
        attributes.explicitlyHideAttribute("fontname");
        attributes.explicitlyHideAttribute("fontHeight");
        attributes.explicitlyHideAttribute("bold");
        attributes.explicitlyHideAttribute("italic");
    }

    @Override
    protected ModelControl<?, ?> createAdapter(ParentWindowStack parents, WidgetFactoryContext context) {
        // Returning null leaves the element without a model adapter; the hot link exists only
        // through the context's registration.
        context.addHotLink(getScaledPosition(context), visible, enabled, tooltip, image, link, page);
        return null;
    }
}
