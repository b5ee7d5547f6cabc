package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

/**
 * A table whose children are rows. Validation widens each short row so that every row spans the
 * same number of columns.
 */
class Table extends AbstractXmlCollection
{
    private static class Factory extends AbstractXmlCollection.Factory
    {
        Factory()
        {
            addXmlElementFactory("tr",TableRow.factory);
            ((AbstractXmlCollection.Factory)TableCell.factory).addXmlElementFactory("table",this);
        }

        @Override
        public AbstractXmlNode createXmlDocumentElement(String tag)
        {
            return new Table();
        }
    }
    
    static IXmlDocumentElementFactory factory = new Factory();

    Table() {}    
    
    @Override
    public void createWidgets(ParentWindowStack parents, WidgetFactoryContext context)
    {
        // if I expand horizontally all of my containers must also expand
        // horizontally
        
        if (canGrabHorizontalSpace())
        {
            // A table that grows horizontally needs every enclosing container to grow too, or the
            // extra width has nowhere to go.
            parents.grabHorizontalSpace();
        }

        // The column count comes from the first row. After validate() every row has the same
        // width, so the first row is enough.
        super.createWidgets(
                createComposite(countNumberOfTableColumns(), 1, parents, context),
                context);
    }   
    
    @Override
    protected int countNumberOfTableColumns()
    {
        // An empty table, or one whose first child is not a collection, still gets one column.
        if (children.size() > 0)
        {
            IXmlDocumentElement firstRow = children.get(0);
            if ((firstRow != null) &&
                (firstRow instanceof AbstractXmlCollection))
            {
                return ((AbstractXmlCollection)firstRow).countNumberOfTableColumns();
            }
            
            // despite the existence of a child, there are no columns, yet
            return 1;
        }
        
        return 1;
    }
    
    @Override
    public void validate(ParserContext context) throws XMLParseException
    {
        super.validate(context);
        
        // first compute the real size of this table.
        int nColumns = 1;
        for (IXmlDocumentElement child : children)
        {
            if (child instanceof TableRow)
            {
                TableRow row = (TableRow)child;
                int columnCount = row.countNumberOfTableColumns();
                nColumns = Math.max(nColumns,columnCount);
            }
        }
        
        // now make all of the rows this big by extending the colspan of the 
        // last cell to occupy the remaining room in that row
        for (IXmlDocumentElement child : children)
        {
            if (child instanceof TableRow)
            {
                TableRow row = (TableRow)child;
                int columnCount = row.countNumberOfTableColumns();
                // An empty row gets a placeholder cell so that there is a last cell to widen. For
                // example, rows of 3, 1 and 0 columns give nColumns 3. The second row's last cell
                // grows by 2. The third row gets a new cell of span 1, which then also grows by 2.
                if (columnCount == 0)
                {
                    row.addChild(new TableCell());
                    columnCount = 1;
                }
                
                if (columnCount < nColumns)
                {
                    IXmlDocumentElement lastCell = row.children.get(row.children.size() - 1);
                    // Only a TableCell can be widened. A row ending in anything else stays short.
                    if ((lastCell != null) &&
                        (lastCell instanceof TableCell))
                    {
                        ((TableCell)lastCell).increaseColumnSpan(nColumns - columnCount);
                    }
                }
            }
        }

        // if I am expand able along any of my children, I should expand along all of them
        canGrabHorizontalSpace = super.canGrabHorizontalSpace();
    }
    
    /**
     * Set only by validate(). It stays false until validate() has run.
     */
    private boolean canGrabHorizontalSpace = false;
    
    @Override
    public boolean canGrabHorizontalSpace()
    {
        return canGrabHorizontalSpace;
    }
}
