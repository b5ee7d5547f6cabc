/*
 * Models a table cell element (td). The factory lets a cell hold nested tables, forms, controls,
 * code and header entries. parseAttributes reads the column span, which countNumberOfTableColumns
 * reports to the enclosing row, and Table.validate may widen it later through increaseColumnSpan.
 * createWidgets picks one of three layouts from the child count: a blank label for an empty cell,
 * the single child placed directly in the row's composite, or a one-column composite spanning the
 * cell for several children.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.widgets.GridWrapData;
import com.ti.ccstudio.grace.ui.widgets.GridWrapLayout;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.TableWrapData;

class TableCell extends AbstractXmlCollection
{
    private static class Factory extends AbstractXmlCollection.Factory
    {
        protected Factory()
        {
            // Table's own factory registers "table" on this factory as well, so tables and cells
            // can nest inside each other.
            addXmlElementFactory("table",Table.factory);
            addXmlElementFactory("form",Form.factory);
            addXmlElementFactory("control",Control.factory);
            addXmlElementFactory("code",Code.factory);
            Header.createHeaderEntries(this);
        }

        @Override
        public AbstractXmlNode createXmlDocumentElement(String tag)
        {
            return new TableCell();
        }
    }
    
    static final IXmlDocumentElementFactory factory = new Factory();
    private int span = 1;
    
    TableCell() {}
    
    @Override
    protected void parseAttributes(AttributeMap attributes, ParserContext context) throws XMLParseException
    {
        super.parseAttributes(attributes, context);
        
        // A missing colspan defaults to "1"; zero or negative values are rejected below, so span
        // is always at least 1 after parsing, e.g. colspan="0" throws.
        span = (int)Validator.asInteger.getAttribute("colspan","1",attributes);
        if (span <= 0)
        {
            StringBuilder msg = new StringBuilder(attributes.composeInvalidAttributeErrMsg("colspan"));
            msg.append("The column span must be greater than or equal to 1, not \"");
            msg.append(span);
            msg.append("\"");
            throw new XMLParseException(msg.toString());
        }
    }
    
    @Override
    public void createWidgets(ParentWindowStack parents, WidgetFactoryContext context)
    {
        Composite parent = parents.getParent();
        // The child count from Header.countChildren decides which of the three layouts is built;
        // with more than one child the final branch wraps them in a composite of one column
        // spanning span columns.
        int nChildren = Header.countChildren(this.children);

        if (nChildren == 0)
        {
            // An empty cell still needs a control to occupy its grid slot; without it the
            // following cells would shift left by span columns.
            org.eclipse.swt.widgets.Label space = new org.eclipse.swt.widgets.Label(parent, SWT.NONE);
            
            // The layout data class must match the parent's layout: GridWrapLayout is tested
            // before GridLayout, and any other layout gets TableWrapData.
            if (parent.getLayout() instanceof GridWrapLayout)
            {
                GridWrapData gd = new GridWrapData();
                gd.colspan = span;
                space.setLayoutData(gd);
            }
            else if (parent.getLayout() instanceof GridLayout)
            {
                GridData gd = new GridData();
                gd.horizontalSpan = span;
                space.setLayoutData(gd);
            }
            else
            {
                TableWrapData td = new TableWrapData();
                td.colspan = span;
                space.setLayoutData(td);
                
            }
        }
        else if (nChildren == 1)
        {
            // A lone child is created straight into the row's parent through a fresh stack, so no
            // extra composite wraps it.
            super.createWidgets(new ParentWindowStack(parents.getParent()),context);
            if (span > 1)
            {
                // The control just created is taken to be the parent's last child, and its layout
                // data gets the span, e.g. colspan="2" sets horizontalSpan to 2 for GridData.
                org.eclipse.swt.widgets.Control[] children = parent.getChildren();
                Object layoutData = children[children.length - 1].getLayoutData();
                if (layoutData instanceof GridWrapData) {
                    ((GridWrapData)layoutData).colspan = span;
                }
                if (layoutData instanceof GridData) {
                    ((GridData)layoutData).horizontalSpan = span;
                }
                else if (layoutData instanceof TableWrapData) {
                    ((TableWrapData)layoutData).colspan = span;
                }
            }
        }
        else
            super.createWidgets(createComposite(1, span, parents, context),context);
    }
    
    @Override
    protected int countNumberOfTableColumns()
    {
        // The row sums these values, so a cell counts as span columns rather than one.
        return span;
    }

    /**
     * Table.validate pads short rows here: in a table three columns wide, a row with two cells of
     * span 1 has its last cell raised to span 2.
     */
    void increaseColumnSpan(int colspanInc)
    {
        this.span += colspanInc;
    }

}
