/*
 * Turns heading elements into Eclipse Forms sections whose body composite receives the content
 * placed under the heading. The factory derives a nesting level from the tag's digit, and
 * createHeaderEntries registers that factory for h1 through h6. createWidgets places the section
 * using the parent stack's entry for that level, then enters the new body as that level's parent.
 * parseAttributes reads a collapsed flag from the style attribute; createWidgets applies it as the
 * initial expansion state and addAttributesStrings writes it back. countChildren counts the
 * entries a child list forms when headings are treated as group boundaries.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.widgets.GridComposite;
import com.ti.ccstudio.grace.ui.widgets.GridWrapData;
import com.ti.ccstudio.grace.ui.widgets.GridWrapLayout;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;

class Header extends AbstractXmlTextNode {
    private static class Factory extends AbstractXmlTextNode.Factory {

        @Override
        public AbstractXmlNode createXmlDocumentElement(String tag) {
            // The level is the tag's second character read as a digit, e.g. "h3" gives 3, so the
            // tag needs at least two characters. Digits out of range are clamped to 1..9, so "h0"
            // becomes level 1 and getTagName later reports "h1".
            int level = tag.charAt(1) - '0';
            if (level < 1) {
                level = 1;
            }
            else if (level > 9) {
                level = 9;
            }
            return new Header(level);
        }

    }

    static private IXmlDocumentElementFactory factory = new Factory();

    private int level;

    private Header(int level) {
        this.level = level;
    }

    public void createWidgets(ParentWindowStack parents, WidgetFactoryContext context) {
        final FormToolkit toolkit = context.getToolkit();
        final WidgetFactoryContext.ScrolledPage page = context.getPage();
        // Levels 1 to 4 get a title bar with a twistie; level 5 and deeper render as an indented
        // tree node.
        int style = (level < 5) ? (Section.TITLE_BAR | Section.TWISTIE | Section.EXPANDED)
                : (Section.TREE_NODE | Section.CLIENT_INDENT | Section.EXPANDED);
        Section sect = toolkit.createSection(parents.getParentOfHeading(level),
                (style | Section.EXPANDED));
        String text = getText();
        if (text != null) {
            // SWT treats a single ampersand as a mnemonic marker, so doubling it shows heading
            // text such as "A & B" literally.
            text = text.replace("&", "&&");
        }
        sect.setText(text);

        // Layout data must match the layout class of the parent composite, so the type is picked
        // from the layout actually installed on the section's parent.
        Object parentLayout = sect.getParent().getLayout();
        if (parentLayout instanceof GridWrapLayout) {
            sect.setLayoutData(new GridWrapData(GridWrapData.FILL, GridWrapData.FILL));
        }
        else if (parentLayout instanceof GridLayout) {
            sect.setLayoutData(new GridData(GridData.FILL_BOTH));
        }
        else {
            sect.setLayoutData(new TableWrapData(TableWrapData.FILL, TableWrapData.FILL));
        }

        // The body composite with a GridWrapLayout becomes the section's client, so content under
        // the heading lays out inside the expandable area.
        Composite frame = GridComposite.createComposite(toolkit, sect, SWT.NONE);
        sect.setClient(frame);
        frame.setLayout(new GridWrapLayout());
        // Registers the body at this level on the parent stack, the same stack whose
        // getParentOfHeading chose where this section went.
        parents.enterHeading(level, frame);

        // initialize state not directly bound to a model element.
        sect.setExpanded(expanded);

        // add the non-model capability of enabling user to expand and collapse section layout item.
        sect.addExpansionListener(new ExpansionAdapter() {
            public void expansionStateChanged(ExpansionEvent e) {
                // Expanding or collapsing changes the section's height, so the scrolled page is
                // reflowed to recompute its extent.
                page.reflow();
            }
        });
    }

    static void createHeaderEntries(AbstractXmlCollection.Factory collectionFactory) {
        // Registers the one shared factory for the tags h1 through h6, with i running from 1 to 6.
        for (int i = 1; i < 7; ++i) {
            collectionFactory.addXmlElementFactory(("h" + i), factory);
        }
    }

    @Override
    public String getTagName() {
        return "h" + level;
    }

    /**
     * Every child before the first Header counts, and so does the first Header. After that, only a
     * Header whose tag compares less than or equal to the last counted heading tag adds one and
     * becomes the new reference. For example, [p, h2, p, h3, h2, h1] counts 1, 2, -, -, 3, 4,
     * giving 4. Tags compare as strings, which orders h1..h9 by level.
     */
    static int countChildren(ArrayList<IXmlDocumentElement> children) {
        int result = 0;
        String headerTag = null;
        for (IXmlDocumentElement child : children) {
            if (headerTag == null) {
                ++result;
            }
            if (child instanceof Header) {
                String tag = child.getTagName();
                if (headerTag == null) {
                    headerTag = tag;
                }
                else {
                    if (tag.compareTo(headerTag) <= 0) {
                        ++result;
                        headerTag = tag; // now find the siblings
                    }
                }
            }
        }
        return result;
    }

    /**
     * Initial expansion state; it stays true unless the style attribute contains the collapsed
     * entry.
     */
    private boolean expanded = true;

    private static final String COLLAPSED = "visibility:collapsed";
    private static final String STYLE = "style";

    @Override
    protected void parseAttributes(AttributeMap attributes, ParserContext context) throws XMLParseException {
        super.parseAttributes(attributes, context);

        {
            String styles = Validator.asString.getAttribute(STYLE, null, attributes);
            if (styles != null) {
                // Style entries are split on ";" and compared exactly, so "visibility: collapsed"
                // with a space, or an entry with surrounding whitespace, is not recognized.
                for (String style : styles.split(";")) {
                    if (style.compareTo(COLLAPSED) == 0) {
                        expanded = false;
                    }
                }
            }
        }
    }

    @Override
    protected void addAttributesStrings(StringBuilder xmlText, ParserContext context) {
        super.addAttributesStrings(xmlText, context);
        // Only the collapsed state is written back as a style; other entries from the parsed style
        // attribute are not reproduced.
        if (!expanded) {
            xmlText.append(toAttributeString(STYLE, COLLAPSED));
        }
    }
}
