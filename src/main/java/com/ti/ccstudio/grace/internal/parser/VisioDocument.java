/*
 * Builds a Visio VDX drawing into a page list: the nested factories parse pages, style sheets,
 * document properties, masters and colors, and silently drop any tag that has no factory. validate
 * then picks the title, subject and description, falls back to the file name, and replaces the
 * children with the pages gathered through addPage. Shape formatting is resolved by getStyle,
 * which looks first in the shape, then in its master, then up through style sheets. The style
 * sheet, master and color maps are built lazily from the section children, which validate removes,
 * so they must first be read before validate runs.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.internal.data.IPageList;
import com.ti.ccstudio.grace.ui.data.IPageData;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.swt.SWT;

class VisioDocument extends AbstractXmlCollection implements IPageList
{
    private static final String DocumentProperties = "DocumentProperties";   ///< parent tag to Title, Subject, and Desc
    private static final String Title = "Title";
    private static final String Subject = "Subject";
    private static final String Desc = "Desc";
    static final String TextStyle = "TextStyle";
    static final String FillStyle = "FillStyle";
    private static final String StyleSheets = "StyleSheets";        ///< Style information
    private static final String StyleSheet = "StyleSheet";          ///< Individual node under StyleSheets
    private static final String Size = "Size";                      ///< Font height
    static final String Style = "Style";                            ///< Font style
    static final String NameU = "NameU";
    static final String ID = "ID";                                  ///< Style sheet reference ID or Master ID
    private static final String PageSheet = "PageSheet";            ///< Page style sheet information
    static final String Char = "Char";
    private static final String Masters = "Masters";                ///< Parent tag to Master shape definitions
    static final String Master = "Master";
    private static final String Para = "Para";
    private static final String HorzAlign = "HorzAlign";            ///< Justification within Para
    private static final String Colors = "Colors";                  ///< Parent tag to ColorEntry definitions
    static final String Color = "Color";
    static final String IX = "IX";
    private static final String ColorEntry = "ColorEntry";          ///< Stores the RGB definition

    /**
     * Registers one factory per top-level VDX section; every factory below is given allowText, the
     * allowed attribute names, the allowed child tags and one factory for each child tag.
     */
    private static class Factory extends AbstractXmlCollection.Factory
    {
        Factory() {
            // Get the XML nodes that specify styles and colors
            addXmlElementFactory("Pages",
                    new ArbitraryXmlNode.Factory(false, new String[0], new String[]{"Page"}, new IXmlDocumentElementFactory[]{VisioPage.factory}));
            // A StyleSheet keeps its ID and TextStyle attributes and its Char and Para sections,
            // which is what getStyle and getStyleSheets read.
            addXmlElementFactory(StyleSheets,
                    new ArbitraryXmlNode.Factory(false, new String[0], new String[]{StyleSheet}, new IXmlDocumentElementFactory[]{
                            new ArbitraryXmlNode.Factory(false, new String[]{ID, TextStyle}, new String[]{Char, Para},
                                    new IXmlDocumentElementFactory[]{charFactory, paraFactory})
            }));
            // Title, Subject and Desc are kept as plain text nodes for validate to read.
            addXmlElementFactory(DocumentProperties,
                    new ArbitraryXmlNode.Factory(false, new String[0], new String[]{Title, Subject, Desc},
                            new IXmlDocumentElementFactory[]{valueFactory, valueFactory, valueFactory}));
            // A Master keeps ID and NameU, its Shapes and a PageSheet that carries TextStyle and
            // FillStyle attributes.
            addXmlElementFactory(Masters,
                    new ArbitraryXmlNode.Factory(false, new String[0], new String[]{Master}, new IXmlDocumentElementFactory[]{
                            new ArbitraryXmlNode.Factory(false, new String[]{ID, NameU}, new String[]{"Shapes", PageSheet},
                                    new IXmlDocumentElementFactory[]{Shapes.factory,
                                    new ArbitraryXmlNode.Factory(false, new String[]{TextStyle, FillStyle})
            })}));
            // A ColorEntry allows text and keeps its IX attribute, which getColor uses as the
            // lookup key.
            addXmlElementFactory(Colors,
                    new ArbitraryXmlNode.Factory(false, new String[0], new String[]{ColorEntry},
                            new IXmlDocumentElementFactory[]{new ArbitraryXmlNode.Factory(true, new String[]{IX})}));
        }

        @Override
        protected AbstractXmlNode createXmlDocumentElement(String tag) {
            return new VisioDocument();
        }

        @Override
        public IXmlDocumentElementFactory getFactory(String tag, AttributeMap attributes, IXmlDocumentElement parent, ParserContext context) throws XMLParseException
        {
            try
            {
                // Any tag the parent factory rejects is swallowed and gets a null factory, which
                // skips that part of the VDX file rather than stopping the parse.
                return super.getFactory(tag, attributes, parent, context);
            }
            catch (XMLParseException e)
            {
                // Assume that any tags that don't have parsers are items we intend to ignore
            }
            return null;
        }
    }

    static class VisioArbitraryXmlNode extends ArbitraryXmlNode
    {
        static class Factory extends ArbitraryXmlNode.Factory
        {
            Factory(boolean allowText, String[] attributeList, String[] tags, IXmlDocumentElementFactory[] factories) {
                super(allowText, attributeList, tags, factories);
            }

            Factory(boolean allowText, String[] attributeList) {
                super(allowText, attributeList);
            }

            Factory(boolean allowText) {
                super(allowText);
            }

            @Override
            public IXmlDocumentElement createXmlDocumentElement(String tag, AttributeMap attributes, ParserContext context) throws XMLParseException
            {
                // A Visio element marked Del="1" yields null instead of a node, so deleted entries
                // never enter the tree.
                String del = Validator.asString.getAttribute("Del", null, attributes);
                if ( null != del && del.compareTo("1") == 0 )
                    return null;
                return super.createXmlDocumentElement(tag, attributes, context);
            }

            @Override
            protected AbstractXmlNode createXmlDocumentElement(String tag)
            {
                return new VisioArbitraryXmlNode( tag, this );
            }
        }

        private VisioArbitraryXmlNode(String tag, VisioArbitraryXmlNode.Factory factory)
        {
            super( tag, factory );
        }
    }

    /**
     * Label, Value, Title and the Char and Para fields all hold plain text, so they share this
     * text-node factory.
     */
    static IXmlDocumentElementFactory valueFactory = ArbitraryXmlTextNode.factory;

    /**
     * Prop elements keep only their Label and Value children, which VdxAttributeMap later turns
     * into name/value pairs.
     */
    static IXmlDocumentElementFactory propFactory = new VisioArbitraryXmlNode.Factory(false, new String[0],
            new String[]{"Label", "Value"}, new IXmlDocumentElementFactory[]{valueFactory, valueFactory});

    /**
     * Char sections keep Size, Style and Color, read by getFontHeight, getFontStyle and color
     * lookups.
     */
    static IXmlDocumentElementFactory charFactory = new VisioArbitraryXmlNode.Factory(false, new String[0],
            new String[]{Size, Style, Color}, new IXmlDocumentElementFactory[]{valueFactory, valueFactory, valueFactory});

    static IXmlDocumentElementFactory paraFactory = new VisioArbitraryXmlNode.Factory(false, new String[0],
            new String[]{HorzAlign}, new IXmlDocumentElementFactory[]{valueFactory});

    static IXmlDocumentElementFactory factory = new VisioDocument.Factory();

    private String name;            ///< the name of the diagram
    private String subtitle;        ///< a subtitle for the diagram
    private String title;           ///< the title of the vdx document

    private VisioDocument(){}

    @Override
    protected void parseAttributes(AttributeMap attributes, ParserContext context) throws XMLParseException
    {
        // The parent class parses first; then the document registers itself in a
        // VisioParserContext so later parsing can reach it.
        super.parseAttributes(attributes, context);
        attributes.touchAll();

        if( context instanceof VisioParserContext )
            ((VisioParserContext)context).setVisioDocument( this );
    }

    @Override
    public void validate(ParserContext context) throws XMLParseException
    {
        // The Title text becomes the name, Subject becomes the title, and Desc becomes the
        // subtitle; any part that is missing or not text is left unset.
        IXmlDocumentElement child = getChildByName(DocumentProperties);
        if (null != child && child instanceof GenericXmlNode)
        {
            GenericXmlNode documentProperties = (GenericXmlNode)child;
            child = documentProperties.getChildByName(Title);
            if ( null != child && child instanceof AbstractXmlTextNode )
                name = ((AbstractXmlTextNode)child).getText();
            child = documentProperties.getChildByName(Subject);
            if( null != child && child instanceof AbstractXmlTextNode )
                title = ((AbstractXmlTextNode)child).getText();
            child = documentProperties.getChildByName(Desc);
            if( null != child && child instanceof AbstractXmlTextNode )
                subtitle = ((AbstractXmlTextNode)child).getText();
        }

        // With no usable Title, the file name minus its last extension is used: "board.v1.vdx"
        // gives "board.v1". A name such as ".vdx" has its dot at index 0 and is kept whole.
        if( null == name || name.length() == 0 )
        {
            name = context.getFilename().getName();
            int extPos = name.lastIndexOf('.');
            if ( extPos > 0 )
                name = name.substring(0, extPos);
        }
        // With no Subject, the title repeats the name.
        if( null == title || title.length() == 0 )
            title = name;

        // Remove unneeded items
        children.clear();
        if (null != pages)
            children.addAll(pages);
    }

    private String getTextStyle(int index, String styleNodeName, String textNodeName, GenericXmlNode shape,
            GenericXmlNode masterShape, GenericXmlNode styleSheet)
    {
        return getStyle( index, TextStyle, styleNodeName, textNodeName, shape, masterShape, styleSheet );
    }

    int getFontHeight(int index, GenericXmlNode shape, GenericXmlNode masterShape, GenericXmlNode styleSheet)
    {
        // Size is given in inches and converted to points at 72 per inch: "0.1667" gives 12.0024,
        // which rounds to 12.
        String fontHeightField = getTextStyle(index, Char, Size, shape, masterShape, styleSheet);
        // 8 points is used when no size is found or when it fails to parse.
        int fontHeight = 8;
        try
        {
            if( fontHeightField != null && fontHeightField.length() > 0 )
            {
                // The height is in inches - change it to points
                double fontHeightInInches = Double.parseDouble(fontHeightField);
                fontHeight = (int)Math.round(fontHeightInInches * 72.0);
            }
        }
        catch( Exception ex )
        {
        }
        return fontHeight;
    }

    int getFontStyle(int index, GenericXmlNode shape, GenericXmlNode masterShape, GenericXmlNode styleSheet)
    {
        String fontStyleField = getTextStyle(index, Char, Style, shape, masterShape, styleSheet);
        // 0 is kept when the Style field is missing or is not an integer.
        int fontStyle = 0;
        try
        {
            if( fontStyleField != null && fontStyleField.length() > 0 )
            {
                fontStyle = Integer.parseInt(fontStyleField);
            }
        }
        catch( Exception ex )
        {
        }
        return fontStyle;
    }

    int getHorizontalAlign(int index, GenericXmlNode shape, GenericXmlNode masterShape, GenericXmlNode styleSheet)
    {
        String horzAlign = getTextStyle(index, Para, HorzAlign, shape, masterShape, styleSheet);
        int align = 0;
        try
        {
            if( horzAlign != null && horzAlign.length() > 0 )
            {
                // Map the Visio alignment code to the alignment flags
                align = Integer.parseInt(horzAlign);
                // Code 1 becomes SWT.CENTER and 2 becomes SWT.RIGHT; 0 and any other integer are
                // returned as parsed, and unparseable text leaves 0.
                if( align == 1 )
                    align = SWT.CENTER;
                else if( align == 2 )
                    align = SWT.RIGHT;
            }
        }
        catch( Exception ex )
        {
        }
        return align;
    }

    /**
     * Returns the style sheet named by the TextStyle attribute of the element's PageSheet, or the
     * given styleSheet when there is no element, no PageSheet, or an empty attribute.
     */
    GenericXmlNode getStyleSheet(GenericXmlNode pageOrMasterElement, GenericXmlNode styleSheet)
    {
        // Now try the page and the master pages
        if (null != pageOrMasterElement)
        {
            IXmlDocumentElement child = pageOrMasterElement.getChildByName(PageSheet);
            if (null != child && child instanceof GenericXmlNode)
            {
                GenericXmlNode pageSheetElement = (GenericXmlNode)child;
                String textStyle = pageSheetElement.getAttributeByName(TextStyle);
                if( null != textStyle && textStyle.length() > 0 )
                    styleSheet = getStyleSheets().get(textStyle);
            }
        }
        return styleSheet;
    }

    /**
     * Resolves one formatting value, such as Char/Size, by looking in the shape's index-th
     * childNodeName section, then in the master shape, then in a style sheet. A style sheet named
     * by the shape's styleType attribute takes precedence over one named by the master's, and
     * either takes precedence over the styleSheet argument; IDs not in getStyleSheets are ignored.
     * Returns null when nothing is found.
     */
    String getStyle(int index, String styleType, String childNodeName, String grandchildNodeName, GenericXmlNode shape,
                    GenericXmlNode masterShape, GenericXmlNode styleSheet)
    {
        boolean foundInvalid = false;
        IXmlDocumentElement child;

        // First search the shape
        if (null != shape)
        {
            child = shape.getChildByName(childNodeName, index);
            if( null != child && child instanceof AbstractXmlCollection )
            {
                AbstractXmlCollection shapeStyle = (AbstractXmlCollection)child;
                child = shapeStyle.getChildByName(grandchildNodeName);
                if( null != child && child instanceof AbstractXmlTextNode )
                {
                    // A value marked as deleted in the shape stops the search from falling back to
                    // the master shape, but style sheets are still consulted.
                    foundInvalid = (child instanceof AbstractVisioElement) && ((AbstractVisioElement)child).isDeleted();
                    if( !foundInvalid )
                    {
                        return ((AbstractXmlTextNode)child).getText();
                    }
                }
            }
        }
        // Search the master shape
        if (null != masterShape && !foundInvalid)
        {
            // The master is searched without the index, so it always supplies its first section of
            // that name.
            child = masterShape.getChildByName(childNodeName);
            if( null != child && child instanceof AbstractXmlCollection )
            {
                AbstractXmlCollection shapeStyle = (AbstractXmlCollection)child;
                child = shapeStyle.getChildByName(grandchildNodeName);
                if( null != child && child instanceof AbstractXmlTextNode )
                    return ((AbstractXmlTextNode)child).getText();
            }
        }

        // Now search up the parentage hierarchy
        if (null != masterShape)
        {
            String textStyle = masterShape.getAttributeByName(styleType);
            if( null != textStyle && textStyle.length() > 0 && getStyleSheets().containsKey(textStyle) )
            {
                styleSheet = getStyleSheets().get(textStyle);
            }
        }
        if (null != shape)
        {
            String textStyle = shape.getAttributeByName(styleType);
            if( null != textStyle && textStyle.length() > 0 && getStyleSheets().containsKey(textStyle) )
            {
                styleSheet = getStyleSheets().get(textStyle);
            }
        }

        // Now try the default text style
        if (null != styleSheet)
        {
            // The chosen style sheet is searched as if it were a shape, with no master or default,
            // so its own styleType attribute can lead on to a parent style sheet and the lookup
            // walks up that chain.
            return getStyle( index, styleType, childNodeName, grandchildNodeName, styleSheet, null, null );
        }

        return null;
    }

    public IPageData getFlyoutPage() {
        return null;
    }

    public String getName() {
        return name;
    }

    public IPageData getPage(int index) {
        // The cast holds once validate has left only pages in children.
        return (IPageData)children.get(index);
    }

    public int getPageCount() {
        return children.size();
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }


    @Override
    public String getTagName() {
        // Serialized under this tag, with the attributes written by addAttributesStrings.
        return "gep";
    }

    @Override
    protected void addAttributesStrings(StringBuilder xmlText, ParserContext context)
    {
        // name, title, subtitle and the context's version number are written before the parent
        // class's attributes.
        xmlText.append(toAttributeString( "name", name));
        xmlText.append(toAttributeString( "title", title));
        xmlText.append(toAttributeString( "subtitle", subtitle));
        xmlText.append(toAttributeString( "version", Integer.toString(context.getVersionNumber())));
        super.addAttributesStrings(xmlText, context);
    }

    /**
     * Maps each child of the named section by its idAttribute value; an entry without one is keyed
     * by its position, so an unlabeled third entry gets "2". When IDs repeat, the first entry is
     * kept. Each entry is cast to GenericXmlNode.
     */
    private HashMap<String, GenericXmlNode> getChildrenByName(String name, String idAttribute)
    {
        HashMap<String, GenericXmlNode> result = new HashMap<String, GenericXmlNode>();
        IXmlDocumentElement child = getChildByName(name);
        if( null != child && child instanceof AbstractXmlCollection )
        {
            int index = 0;
            AbstractXmlCollection sectionElement = (AbstractXmlCollection)child;
            for( IXmlDocumentElement entry : sectionElement.children )
            {
                GenericXmlNode entryElement = (GenericXmlNode)entry;
                String id = entryElement.getAttributeByName(idAttribute);
                if (null == id || id.length() == 0 )
                    id = Integer.toString(index);
                if (!result.containsKey(id))
                    result.put(id, entryElement);
                ++index;
            }
        }
        return result;
    }

    // Style information for the document
    HashMap<String, GenericXmlNode> styleSheets = null;

    /**
     * Built on first use and then reused, so a call made after validate has cleared the sections
     * would cache an empty map.
     */
    HashMap<String, GenericXmlNode> getStyleSheets()
    {
        if (null == styleSheets)
            styleSheets = getChildrenByName(StyleSheets, ID);
        return styleSheets;
    }

    // Master pages in the document
    HashMap<String, GenericXmlNode> masters = null;

    HashMap<String, GenericXmlNode> getMasters()
    {
        if (null == masters)
            masters = getChildrenByName(Masters, ID);
        return masters;
    }

    /**
     * A null or empty ID gives null without building the masters map.
     */
    GenericXmlNode getMaster(String masterID)
    {
        if (null != masterID && masterID.length() > 0)
        {
            return getMasters().get(masterID);
        }
        return null;
    }

    HashMap<String, GenericXmlNode> colors = null;

    String getColor(String rgb)
    {
        // Null, empty, "#..." and "0x..." values are returned unchanged; anything else must be a
        // decimal color index, or Integer.parseInt throws NumberFormatException.
        if( null == rgb || rgb.length() == 0 || rgb.startsWith("#") || rgb.startsWith("0x") )
            return rgb;
        int index = Integer.parseInt(rgb);
        if( index < 0 )
            return "#0000";

        if( null == colors )
            colors = getChildrenByName(Colors, VisioDocument.IX);
        // The lookup uses the original text as the key, so it must match the IX attribute exactly:
        // "3" finds IX="3" but "03" does not.
        IXmlDocumentElement colorEntry = colors.containsKey(rgb) ? colors.get(rgb).getChildByName(null) : null;
        if( null != colorEntry && colorEntry instanceof AbstractXmlTextNode )
            return ((AbstractXmlTextNode)colorEntry).getText();

        return "#0000";
    }

    ArrayList<IXmlDocumentElement> pages = new ArrayList<IXmlDocumentElement>(7);

    /**
     * Pages collected here are the only children left after validate.
     */
    void addPage(IXmlDocumentElement page)
    {
        pages.add(page);
    }
}
