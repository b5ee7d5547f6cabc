/*
 * Generates HTML help pages for the graphical parser's XML schema by walking the tree of element
 * factories that starts at the root tag "gep". The constructor first loads description text from
 * an HTML file and splits it at its h1 headings into an element section and an attribute section.
 * It then registers each tag through addElement, which runs each factory against a
 * SchemaAttributeMap that records the attributes the factory asks for, and which of them are
 * required, instead of validating them. Non-control tags and controls go into two separate sorted
 * maps, and a factory-to-Element map folds tags that share a factory into one page. main then
 * writes one .htm page per element and control, plus an index.html.
 */
package com.ti.ccstudio.grace.internal.parser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

class SchemaHelpWriter
{
    
    
    /**
     * One documented tag with its attributes and its links to other tags; ordering is by tag
     * alone, so the TreeSets of parents and children list tags alphabetically, and two Elements
     * with equal tags count as one entry in such a set.
     */
    private class Element implements Comparable<Element>
    {
        private String tag;
        /**
         * Chooses the controls map for the index and renders the syntax as a control element with
         * a type attribute instead of a bare tag.
         */
        private boolean isControl = false;
        private TreeSet<String> attributes = new TreeSet<String>();
        /**
         * Filled by throwMissingRequiredAttributeErrMsg; a name here is only shown if it is also
         * in attributes, because appendAttributes iterates attributes alone.
         */
        private TreeSet<String> requiredAttributes = new TreeSet<String>();
        private TreeSet<Element> parents = new TreeSet<Element>();
        private TreeSet<Element> children = new TreeSet<Element>();
        /**
         * Other tags whose factory is the same object as this one's, gathered by addElement.
         */
        private TreeSet<String> akaNames = new TreeSet<String>();
        
        Element(String tag, boolean isControl)
        {
            this.tag = tag;
            this.isControl = isControl;
        }
        
        public void setRequiredAttribute(String attributeName)
        {
            requiredAttributes.add(attributeName);
        }
        
        void addChild(Element e)
        {
            children.add(e);
        }
        
        void addParent(Element e)
        {
            parents.add(e);
        }
        
        void addAttribute(String attribute)
        {
            attributes.add(attribute);
        }
        
        void removeAttribute(String attribute)
        {
            attributes.remove(attribute);
        }
        
        void addAkaName(String name)
        {
            akaNames.add(name);
        }
        
        /**
         * Returns the text between the first "<h2>name</h2>" heading and the next "<h2>", or up to
         * the end, or "" when the heading is absent; the match is exact and case-sensitive.
         * Example: descriptions "<h2>a</h2>x<h2>b</h2>y" with name "a" gives "x".
         */
        String findDescription(String name, String descriptions)
        {
            String searchFor = new StringBuilder("<h2>").append(name).append(
                    "</h2>").toString();
            int pos = descriptions.indexOf(searchFor);
            
            if (pos >= 0)
            {
                pos += searchFor.length();
                
                int endPos = descriptions.indexOf("<h2>", pos);
                
                if (endPos < 0)
                {
                    return descriptions.substring(pos);
                }
                else
                {
                    return descriptions.substring(pos, endPos);
                }
            }
            
            return "";
        }
        
        /**
         * With two or more alias names and a tag ending in a digit, shows a range. Example: tag
         * "trace2" with aliases {"trace1","trace3"} adds "trace2" to the set and returns
         * "trace1..trace3". Otherwise it returns the tag unchanged. Calling it again re-adds the
         * tag, which the set ignores.
         */
        public String getTagName()
        {
            if (akaNames.size() > 1
                    && Character.isDigit(tag.charAt(tag.length() - 1)))
            {
                akaNames.add(tag);
                return new StringBuilder(akaNames.first()).append("..").append(
                        akaNames.last()).toString();
            }
            return tag;
        }
        
        /**
         * Emits the Syntax box and the Attributes list; required attributes are placed before
         * optional ones in both, and optional ones are wrapped in brackets in the syntax.
         */
        private void appendAttributes(StringBuilder text, String tagName)
        {
            text.append("<h2>Syntax</h2>\n");
            text.append("<div class=\"box\"><pre>\n<code>&lt;");
            
            if (isControl)
            {
                text.append("control type=\"");
                text.append(tagName);
                text.append("\"");
            }
            else
            {
                text.append(tagName);
            }
            
            StringBuilder requiredSyntaxText = new StringBuilder();
            StringBuilder optionalSyntaxText = new StringBuilder();
            StringBuilder requiredAttributeText = new StringBuilder();
            StringBuilder optionalAttributeText = new StringBuilder();
            
            if (attributes.size() != 0)
            {
                requiredAttributeText.append("<dl>\n");
                
                for (String attribute : attributes)
                {
                    String qualifiedName = new StringBuilder(tagName).append(
                            '.').append(attribute).toString();
                    // Looks up a description most specific first: "tag.attribute", then
                    // "control.attribute" for controls, then the bare attribute name.
                    String desc = findDescription(qualifiedName,
                            attributeDescriptions);
                    
                    if (desc.length() == 0 && isControl)
                    {
                        desc = findDescription(new StringBuilder("control.").append(attribute).toString(),
                                attributeDescriptions);
                    }
                    
                    if (desc.length() == 0)
                    {
                        desc = findDescription(attribute, attributeDescriptions);
                    }
                    
                    boolean required = requiredAttributes.contains(attribute);
                    StringBuilder attributeText = required ? requiredAttributeText
                            : optionalAttributeText;
                    StringBuilder syntaxText = required ? requiredSyntaxText
                            : optionalSyntaxText;
                    
                    attributeText.append("    <dt>");
                    attributeText.append(attribute);
                    attributeText.append(":");
                    
                    if (required)
                    {
                        attributeText.append(" (required)");
                    }
                    
                    attributeText.append("</dt>\n");
                    attributeText.append("    <dd>");
                    
                    String type = "string";
                    
                    if (desc.length() == 0)
                    {
                        System.out.println(new StringBuilder("Missing description for attribute: ").append(qualifiedName).toString());
                    }
                    else
                    {
                        // Text before the first '.' is the attribute type. Example: "number. Width
                        // in pixels." gives type "number" and the description "Width in pixels.".
                        // If there is no '.', or the text starts with one, the type stays "string"
                        // and the whole text is kept.
                        int pos = desc.indexOf('.');
                        
                        if (pos > 0)
                        {
                            type = desc.substring(0, pos);
                            desc = desc.substring(pos + 1).trim();
                        }
                        else
                        {
                            System.out.println(new StringBuilder("Missing type of attribute for: ").append(qualifiedName).toString());
                        }
                    }
                    
                    attributeText.append(desc);
                    attributeText.append("</dd>\n");
                    
                    syntaxText.append("\n\t");
                    
                    if (!required)
                    {
                        syntaxText.append("[");
                    }
                    
                    syntaxText.append(attribute);
                    syntaxText.append(" = \"<i>");
                    syntaxText.append(type);
                    syntaxText.append("</i>\"");
                    
                    if (!required)
                    {
                        syntaxText.append("]");
                    }
                }
                
                text.append(requiredSyntaxText);
                text.append(optionalSyntaxText);
            }
            else
            {
                requiredSyntaxText.append("&gt;\n");
                // With no attributes the Attributes section shows a single indented "None.".
                requiredAttributeText.append("<div class=\"indented\">None.</div>\n");
            }
            
            text.append("&gt;\n");
            text.append("&lt;/");
            text.append(isControl ? "control" : tagName);
            text.append("&gt;\n</code></pre></div>\n");
            text.append("<h2>Attributes</h2>\n\n");
            text.append(requiredAttributeText.toString());
            text.append(optionalAttributeText.toString());
            
            // The page for the "control" element also lists every registered control.
            if (tagName.compareTo("control") == 0)
            {
                addElementReferences(text, controls.values(), true);
            }
        }
        
        /**
         * Builds a two-column page: the left column is the index of the same kind (elements or
         * controls), and the right column holds the heading, description, syntax, attributes,
         * children and parents.
         */
        String toHtmlPage()
        {
            String tagName = getTagName();
            StringBuilder text = new StringBuilder();
            
            appendHtmlHeader(text, tagName);
            text.append("<body>\n");
            text.append("<table><tr><td>\n");
            
            if (isControl)
            {
                appendIndex(text, "Controls", controls);
            }
            else
            {
                appendIndex(text, "Elements", elements);
            }
            
            text.append("</td><td class=\"ex\">\n");
            
            if (isControl)
            {
                text.append("<h1>Control: ");
            }
            else
            {
                text.append("<h1>Element: ");
            }
            
            text.append(tagName);
            text.append("</h1>\n");
            
            String desc = findDescription(tagName, elementDescriptions);
            
            text.append(desc);
            
            if (desc.length() == 0)
            {
                System.out.println(new StringBuilder("Missing description for element: ").append(tagName).toString());
            }
            
            appendAttributes(text, tagName);
            
            // Control pages show the child and parent links of the element stored under "control",
            // because addElement records no parent links for controls.
            Element elem = isControl ? elements.get("control") : this;
            
            text.append("<h2>Child Elements</h2>\n\n");
            addElementReferences(text, elem.children, true);
            
            text.append("<h2>Parent Elements</h2>\n\n");
            addElementReferences(text, elem.parents, true);
            
            text.append("</td></tr></table>\n");
            text.append("</body>\n");
            
            appendHtmlFooter(text);
            
            return text.toString();
        }
        
        public int compareTo(Element other)
        {
            return tag.compareTo(other.tag);
        }
    }
    
    /**
     * Non-control tags, keyed by tag; each key is also the page file name.
     */
    TreeMap<String, Element> elements = new TreeMap<String, Element>();
    TreeMap<String, Element> controls = new TreeMap<String, Element>();
    /**
     * Maps each factory to the Element registered for it, so that a second tag using the same
     * factory becomes an alias.
     */
    HashMap<IXmlDocumentElementFactory, Element> factories = new HashMap<IXmlDocumentElementFactory, Element>();
    
    // Used to trick the parser into thinking that there is going to be a
    // requested error on any missing attribute. This allows the missing
    // attributes to be known.
    private static class SchemaAttributeMap extends AttributeMap
    {
        private Element elem;
        
        SchemaAttributeMap(Element forElem, String tagName)
        {
            super(tagName);
            this.elem = forElem;
        }
        
        /**
         * Reporting no attributes and returning null for every lookup makes each attribute read as
         * absent, so the factory runs its default and required-attribute paths.
         */
        protected int getLength()
        {
            return 0;
        }
        
        protected AttributeMap.IAttribute getNamedItem(String name)
        {
            return null;
        }
        
        protected AttributeMap.IAttribute item(int index)
        {
            return null;
        }
        
        /**
         * Left empty so that validation failures do not stop the factory part way through its
         * attribute queries.
         */
        public void throwValidationException(String message)
                throws XMLParseException
        {
        }
        
        /**
         * Removes the name only from attributes recorded so far; if the factory later queries it
         * again with show set, it is added back.
         */
        void explicitlyDisallowAttribute(String name)
        {
            super.explicitlyDisallowAttribute(name);
            
            elem.removeAttribute(name);
        }
        
        void explicitlyHideAttribute(String name)
        {
            super.explicitlyHideAttribute(name);
            
            elem.removeAttribute(name);
        }
        
        /**
         * Records each shown attribute before the normal lookup runs.
         */
        String getNamedAttribute(String name, String[] alternativeNames,
                boolean show, String defaultValue, IValidator validator)
        {
            if (show)
            {
                elem.addAttribute(name);
            }
            
            return super.getNamedAttribute(name, alternativeNames, show,
                    defaultValue, validator);
        }
        
        /**
         * Records the name instead of throwing, so the factory keeps querying its remaining
         * attributes.
         */
        void throwMissingRequiredAttributeErrMsg(String attributeName)
                throws XMLParseException
        {
            elem.setRequiredAttribute(attributeName);
        }
        
    }
    
    /**
     * Resolved first as a class resource relative to this class's package, otherwise as a path
     * relative to the working directory.
     */
    private static final String DescriptionFile = "docs/graphicalParserDescriptions.html";
    private String elementDescriptions = new String();
    private String attributeDescriptions = new String();
    
    SchemaHelpWriter()
    {
        File descriptionFile;
        URL descriptionFileUrl = this.getClass().getResource(DescriptionFile);
        
        if (descriptionFileUrl == null)
        {
            descriptionFile = new File(DescriptionFile);
        }
        else
        {
            // Turns a file URL into a path. Example: "file:/x/docs/a.html" gives "/x/docs/a.html".
            descriptionFile = new File(URI.create(descriptionFileUrl.toString()).getSchemeSpecificPart());
        }
        
        if (descriptionFile.exists())
        {
            try
            {
                FileReader reader = new FileReader(descriptionFile);
                BufferedReader bufferedReader = new BufferedReader(reader);
                StringBuilder text = null;
                
                try
                {
                    // Lines before "<h1>Elements</h1>" are skipped; lines up to
                    // "<h1>Attributes</h1>" become elementDescriptions, and the rest becomes
                    // attributeDescriptions at end of file. Lines are joined without newlines, so
                    // findDescription returns single-line HTML.
                    while (true)
                    {
                        String line = bufferedReader.readLine();
                        
                        if (line == null)
                        {
                            if (text != null)
                            {
                                attributeDescriptions = text.toString();
                            }
                            break;
                        }
                        
                        if (line.startsWith("<h1>Elements</h1>"))
                        {
                            text = new StringBuilder();
                        }
                        else if (line.startsWith("<h1>Attributes</h1>"))
                        {
                            elementDescriptions = text.toString();
                            text = new StringBuilder();
                        }
                        else if (text != null)
                        {
                            text.append(line);
                        }
                    }
                }
                catch (IOException e)
                {
                }
                bufferedReader.close();
            }
            catch (IOException e)
            {
            }
        }
        
        // Walks the schema from the root tag "gep" with no parent; the same context, made for a
        // placeholder file, is passed to every factory call.
        IXmlDocumentElementFactory factory = Gep.factory;
        ParserContext context = ParserContext.createGepContext(new File(
                "file.tmp"));
        
        addElement(null, "gep", factory, context);
    }
    
    /**
     * Registers a tag and its factory, links it under its parent, and on first sight recurses into
     * the factory's child factories.
     */
    void addElement(Element parent, String tag,
            IXmlDocumentElementFactory factory, ParserContext context)
    {
        boolean alreadyExists = true;
        // Whether a tag is a control depends only on its factory's type, which decides both the
        // target map and the page layout.
        boolean isControl = factory instanceof AbstractControl.Factory;
        TreeMap<String, Element> elementMap = isControl ? controls : elements;
        Element elem = elementMap.get(tag);
        Element elemByFactory = factories.get(factory);
        
        if (elem == null)
        {
            // A new tag with an already known factory is an alias. Example: "trace1" and "trace2"
            // sharing a factory makes "trace2" an alias of "trace1", with no page of its own and
            // no parent link added.
            if (elemByFactory != null)
            {
                // Must be an Aka
                elem = elemByFactory;
                elem.addAkaName(tag);
                return;
            }
            
            alreadyExists = false;
            elem = new Element(tag, isControl);
            elementMap.put(tag, elem);
            factories.put(factory, elem);
        }
        else if (elemByFactory == null)
        {
            // A known tag reached through a different factory keeps its existing Element; the new
            // factory is mapped to it, so later tags using that factory become aliases of it.
            System.out.println(new StringBuilder("Duplicate Factories found for: ").append(tag).toString());
            factories.put(factory, elem);
        }
        
        // Parent and child links are recorded only for non-control tags.
        if (parent != null && !isControl)
        {
            elem.addParent(parent);
            parent.addChild(elem);
        }
        
        // Each Element's factory runs and its children are walked only once, which also ends the
        // recursion when a tag can contain itself.
        if (alreadyExists)
        {
            return;
        }
        
        AttributeMap attributes = new SchemaAttributeMap(elem, tag);
        
        try
        {
            // Let this element query its attributes so they get recorded.
            factory.createXmlDocumentElement(tag, attributes, context);
        }
        catch (XMLParseException e)
        {
            // Expected.
        }
        
        // Recurses into the child tag factories of control and collection factories; HashMap key
        // order is unspecified, but the TreeSets and TreeMaps sort the results anyway.
        if (factory instanceof Control.Factory)
        {
            HashMap<String, IXmlDocumentElementFactory> children = ((Control.Factory) factory).getFactories();
            Set<String> tags = children.keySet();
            
            for (String childTag : tags)
            {
                addElement(elem, childTag, children.get(childTag), context);
            }
        }
        else if (factory instanceof AbstractXmlCollection.Factory)
        {
            HashMap<String, IXmlDocumentElementFactory> children = ((AbstractXmlCollection.Factory) factory).getFactories();
            Set<String> tags = children.keySet();
            
            for (String childTag : tags)
            {
                addElement(elem, childTag, children.get(childTag), context);
            }
        }
    }
    
    /**
     * Embeds the stylesheet that defines the "indented", "box" and "ex" classes used by the page
     * builders.
     */
    private static void appendCCSStyle(StringBuilder text)
    {
        text.append("<style>\n");
        text.append("h1 {color:#2952a7; margin-top:0;}\n");
        text.append("h2 {color:#2952a7;}\n");
        text.append("i {color:#a36300;}");
        
        text.append("table { padding:4pt;  width:100%; margin-top=4pt;}\n");
        text.append("td { vertical-align:top; padding: 10px;}\n");
        text.append("td.ex { width:100%; vertical-align:top; border-left: 2px solid blue; pading: 10px; }\n");
        text.append(".indented {\tpadding-left:25px; padding-right:25px; }\n");
        text.append(".box { background-color:#edf1f3; border-style:solid; border-width:1px; border-color:#9aaab4; padding:5pt; text-align:left; margin-left:25px; margin-right:25px;}\n");
        text.append("</style>\n");
    }
    
    /**
     * Opens an XHTML document with the given title and the embedded style; it is closed by
     * appendHtmlFooter.
     */
    private static void appendHtmlHeader(StringBuilder text, String title)
    {
        text.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\"\n");
        text.append("\t\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">\n");
        text.append("<html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"en\" lang=\"en\">\n");
        text.append("<head>\n");
        text.append("<title>");
        text.append(title);
        text.append("</title>\n");
        text.append("<meta http-equiv=\"content-type\" content=\"text/html; charset=iso-8859-1\"></meta>\n");
        appendCCSStyle(text);
        text.append("</head>\n");
    }
    
    private static void appendHtmlFooter(StringBuilder text)
    {
        text.append("</html>\n");
    }
    
    /**
     * Writes a heading followed by non-indented links to every entry of the map, in key order.
     */
    private static void appendIndex(StringBuilder text, String name,
            TreeMap<String, Element> elements)
    {
        text.append("<h1>");
        text.append(name);
        text.append("</h1>\n");
        addElementReferences(text, elements.values(), false);
    }
    
    /**
     * Builds the standalone index page, which holds only the list without the two-column layout.
     */
    private static String toHtmlIndex(String name,
            TreeMap<String, Element> elements)
    {
        StringBuilder text = new StringBuilder();
        
        appendHtmlHeader(text, "Index");
        text.append("<body>\n");
        appendIndex(text, name, elements);
        text.append("</body>\n");
        appendHtmlFooter(text);
        
        return text.toString();
    }
    
    /**
     * Link targets use the raw tag, matching the file names that writeElements creates, while the
     * link text uses getTagName and so can show an alias range; an empty collection gives a single
     * "None." line.
     */
    private static void addElementReferences(StringBuilder text,
            Collection<Element> elements, boolean indent)
    {
        if (elements.size() != 0)
        {
            for (Element elem : elements)
            {
                text.append("    <div");
                
                if (indent)
                {
                    text.append(" class=\"indented\"");
                }
                
                text.append("><a href=\"");
                text.append(elem.tag);
                text.append(".htm\">");
                text.append(elem.getTagName());
                text.append("</a></div>\n");
            }
        }
        else
        {
            text.append("    <div");
            
            if (indent)
            {
                text.append(" class=\"indented\"");
            }
            
            text.append(">None.</div>\n");
        }
    }
    
    /**
     * Writes each page as "<key>.htm" into the directory and replaces any existing file; an
     * IOException propagates and skips the remaining pages.
     */
    private void writeElements(File directory, TreeMap<String, Element> elements)
            throws IOException
    {
        Set<String> names = elements.keySet();
        
        for (String name : names)
        {
            try (FileWriter writer = new FileWriter(new File(directory,
                    new StringBuilder(name).append(".htm").toString())))
            {
                writer.write(elements.get(name).toHtmlPage());
                writer.flush();
            }
        }
    }
    
    /**
     * index.html lists only non-control elements; controls are reached through the "control" page
     * and through the index column on each control's page.
     */
    private void writeSchema(File directory) throws IOException
    {
        writeElements(directory, elements);
        writeElements(directory, controls);
        
        try (FileWriter writer = new FileWriter(new File(directory, "index.html")))
        {
            writer.write(toHtmlIndex("Elements", elements));
            writer.flush();
        }
    }
    
    /**
     * Expects exactly one argument naming an existing directory; otherwise it prints an error and
     * writes nothing.
     */
    public static void main(String[] args)
    {
        if (args.length != 1)
        {
            System.err.println("Missing output directory to create Html code");
        }
        else
        {
            File directory = new File(args[0]);
            
            if (directory.isDirectory())
            {
                SchemaHelpWriter writer = new SchemaHelpWriter();
                
                try
                {
                    writer.writeSchema(directory);
                }
                catch (IOException e)
                {
                    System.err.println(e.getLocalizedMessage());
                    System.err.println("Errors Occured and the operation was aborted.");
                }
            }
            else
            {
                System.err.println("Path parameter is not a valid directory name");
            }
        }
    }
}
