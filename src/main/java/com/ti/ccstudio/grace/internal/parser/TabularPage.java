/*
 * Models a properties page element whose content is supplied by a custom page rather than by child
 * elements. parseAttributes reads the link attribute as a reference URI; createWidgets passes the
 * link's path to the widget context, which supplies the page factory, and delegates widget
 * creation to it. When the element is written back as XML, the link is appended after the
 * inherited attributes, and the tag name is fixed.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.databinding.UriUtility;
import com.ti.ccstudio.grace.internal.databinding.UriString;
import com.ti.ccstudio.grace.ui.widgets.IWidgetFactory;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

public class TabularPage extends AbstractPage
{
    private static class Factory extends AbstractPage.Factory
    {
        @Override
        public AbstractXmlNode createXmlDocumentElement(String tag)
        {
            return new TabularPage(tag);
        }
    }
    
    static IXmlDocumentElementFactory factory = new Factory();
    private IUriString link;
    private TabularPage(String tag)
    {
        super(tag);
    }

    protected static final String LINK = "link";
    static final String TAG = "properties";
    
    @Override
    protected void parseAttributes(AttributeMap attributes,
                                         ParserContext context)
    throws XMLParseException
    {
        super.parseAttributes(attributes, context);

        link = UriString.asReference.getAttribute(TabularPage.LINK,"<required>",attributes);
    }

    @Override
	public void createWidgets(ParentWindowStack parents,
                                   WidgetFactoryContext widgetContext)
	{
        // Only the path part of the link is handed to the context; if no custom page comes back,
        // createWidgets draws nothing for this page.
        IWidgetFactory customPage = widgetContext.createCustomPage(UriUtility.getPath(link.toString()));
        if (customPage != null)
        {
            customPage.createWidgets(parents, widgetContext);
        }
	}
    
    @Override
    protected void addAttributesStrings(StringBuilder xmlText, ParserContext context)
    {
        super.addAttributesStrings(xmlText, context);
        // Written after the base attributes so the inherited ones come first in the output.
        xmlText.append(toAttributeString(LINK, link));
    }
    
    @Override
    public String getTagName()
    {
        // The name is always "properties", whatever tag string was given to the constructor.
        return TabularPage.TAG;
    }
}
