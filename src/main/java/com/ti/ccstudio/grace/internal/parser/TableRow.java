/*
 * Models a table row element (tr) whose only registered child tag is td. Its column count is the
 * sum of its cells' spans, which Table uses both to size its grid and to find rows that need
 * padding.
 */
package com.ti.ccstudio.grace.internal.parser;

class TableRow extends AbstractXmlCollection
{
    private static class Factory extends AbstractXmlCollection.Factory
    {
        Factory()
        {
            addXmlElementFactory("td",TableCell.factory);
        }

        @Override
        public AbstractXmlNode createXmlDocumentElement(String tag)
        {
            return new TableRow();
        }
    }
    
    static IXmlDocumentElementFactory factory = new Factory();

    TableRow() {}

    @Override
    public int countNumberOfTableColumns()
    {
        // Cells of colspan 2 and 1 give 3; children that are not collections add nothing, and an
        // empty row returns 0, which Table.validate fills with an empty cell.
        int result = 0;
        for (IXmlDocumentElement cell : children)
        {
            if (cell instanceof AbstractXmlCollection)
            {
                result += ((AbstractXmlCollection)cell).countNumberOfTableColumns();
            }
        }
        return result;
    }

}
