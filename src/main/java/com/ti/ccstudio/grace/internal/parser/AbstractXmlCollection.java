/*
 * Base for elements that hold an ordered list of child elements. Its Factory maps child tag names
 * to child factories and rejects an unknown tag with a message listing the tags it expects.
 * createWidgets runs the children in order, switching the binding and model contexts to a details
 * context while a context attribute is set and restoring them afterwards. getTagBody writes each
 * child on its own line, and helpers find children by tag, walk nested collections, test whether
 * any child grabs horizontal space, and build a frame whose layout data fits the parent's layout.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.databinding.DetailsBindingContext;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.databinding.UriString;
import com.ti.ccstudio.grace.ui.widgets.GridComposite;
import com.ti.ccstudio.grace.ui.widgets.GridWrapData;
import com.ti.ccstudio.grace.ui.widgets.GridWrapLayout;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

abstract class AbstractXmlCollection extends AbstractXmlNode {

    static abstract class Factory extends AbstractXmlNode.Factory {
        /**
         * One map per factory instance; adding the same tag again replaces the earlier factory.
         */
        private HashMap<String, IXmlDocumentElementFactory> factories =
                new HashMap<String, IXmlDocumentElementFactory>();

        protected Factory() {
        }

        protected void addXmlElementFactory(String tag, IXmlDocumentElementFactory factory) {
            this.factories.put(tag, factory);
        }

        @Override
        public IXmlDocumentElementFactory getFactory(String tag, AttributeMap attributes,
                IXmlDocumentElement parent,
                ParserContext context)
                throws XMLParseException {
            // Lookup uses the tag alone; attributes, parent and context do not affect which
            // factory is chosen.
            IXmlDocumentElementFactory factory = factories.get(tag);
            if (factory != null) {
                return factory;
            }

            // unknown tag
            throw new XMLParseException(composeUnknownChildErrMsg(tag));
        }

        private String composeUnknownChildErrMsg(String tag) {
            StringBuffer msg = new StringBuffer();
            // Message is form markup with escaped angle brackets so tags show as text; the
            // expected tags follow HashMap iteration order, not the order they were added.
            msg.append("<form><p>I do not recognize the document element &lt;");
            msg.append(tag);
            msg.append("&gt;.  To be honest, I was expecting one of the following:</p>");
            for (String name : this.factories.keySet()) {
                msg.append("<li indent =\"25\" bindent=\"10\">&lt;");
                msg.append(name);
                msg.append("&gt;</li>");
            }
            msg.append("</form>");

            return msg.toString();

        }

        /**
         * Returns the live map, so changes made through it affect later lookups.
         */
        HashMap<String, IXmlDocumentElementFactory> getFactories() {
            return factories;
        }
    }

    /**
     * Returning true stops the loop at the level where it occurs.
     */
    protected interface ITraverseNode {
        boolean onTraverse(IXmlDocumentElement node);
    }

    @Override
    public void addChild(IXmlDocumentElement child) throws XMLParseException {
        // Children are appended in document order with no check on type or duplicates.
        this.children.add(child);
    }

   @Override
    public void createWidgets(ParentWindowStack parents, WidgetFactoryContext context) {
        if (children != null) {
            // finalize "thisContext", if specified (inside wrapper)
            IBindingContext parentBindingContext = context.getBindingContext();
            IModelContext parentModelContext = context.getModelContext();
            if (this.thisContext != null) {
                // Binds the context path against the parent binding context to get the model
                // pointer that the details context is built from.
                IModelString thisModelPtr =
                        UriString.bind(this.thisContext, parentBindingContext, null);
                IModelContext detailsModelContext =
                        parentModelContext.createDetailsModelContext(thisModelPtr);
                context.setBindingContext(
                        new DetailsBindingContext(
                                parentBindingContext, detailsModelContext.createBindingContext()));
                context.setModelContext(detailsModelContext);
            }

            for (IXmlDocumentElement child : children) {
                child.createWidgets(parents, context);
            }
            // remove "thisContext"
            if (this.thisContext != null) {
                // Restoring means siblings that come after this collection see the parent's
                // contexts again.
                context.setBindingContext(parentBindingContext);
                context.setModelContext(parentModelContext);
            }
        }
    }

    /**
     * Initial capacity 5; the list grows as children are added.
     */
    protected ArrayList<IXmlDocumentElement> children = new ArrayList<IXmlDocumentElement>(5);

    protected static final String CONTEXT = "context";

    protected static final int COMPOSITE_BORDER = 0;

    protected IUriString thisContext;

    /**
     * Always 1 at this level.
     */
    protected int countNumberOfTableColumns() {


        return 1;
    }

    @Override
    protected String getTagBody(String indent, ParserContext context) {
        // Returns null, not an empty string, when there are no children.
        if (this.children.size() == 0) {
            return null;
        }

        // Starting with a newline puts the first child on its own line: children a and b give "\n"
        // + a + "\n" + b + "\n".
        StringBuilder bodyText = new StringBuilder("\n");
        for (IXmlDocumentElement child : this.children) {
            bodyText.append(child.toXmlString(indent, context));
            bodyText.append('\n');
        }

        return bodyText.toString();
    }

    protected void traverseNodes(ITraverseNode callBack) {
        for (IXmlDocumentElement child : children) {
            // break ends only the current level's loop, so a true from inside a nested collection
            // lets the caller's loop go on to the next sibling; a child that returns true is not
            // descended into.
            if (callBack.onTraverse(child)) {
                break;
            } else if (child instanceof AbstractXmlCollection) {
                 ((AbstractXmlCollection) child).traverseNodes(callBack);
            }
        }
   }

    IXmlDocumentElement getChildByName(String name) {
        return getChildByName(name, 0);
    }

    IXmlDocumentElement getChildByName(String name, int index) {
        for (IXmlDocumentElement child : children) {
            // A null name matches every child, so getChildByName(null, 2) returns the third child;
            // index counts matches only, and index 0 or less returns the first match.
            if (name == null || child.getTagName().compareTo(name) == 0) {
                if (index-- <= 0) {
                    return child;
                }
            }
        }
        return null;
    }


    @Override
    public boolean canGrabHorizontalSpace() {
        // False for an empty list; true as soon as any child can grab.
        for (IXmlDocumentElement child : children) {
            if (child.canGrabHorizontalSpace()) {
                return true;
            }
        }
        return false;
    }

    ParentWindowStack createComposite(int numColumns,
            int span,
            ParentWindowStack parents, WidgetFactoryContext context) {
        Composite parent = parents.getParent();
        Layout parentLayout = parent.getLayout();
        // add section
        boolean canGrabHorizontalSpace = canGrabHorizontalSpace();
        Composite frame = GridComposite.createComposite(context.getToolkit(), parents.getParent(),
                                                COMPOSITE_BORDER);

        // Layout data matches the parent's layout type: GridWrapLayout gets GridWrapData using
        // GRAB or FILL horizontally, GridLayout gets GridData, TableWrapLayout gets TableWrapData,
        // each spanning span columns; any other layout leaves the frame without layout data.
        if (parentLayout instanceof GridWrapLayout) {
            // a seamless layout is specified 
            frame.setLayoutData(new GridWrapData(canGrabHorizontalSpace ? GridWrapData.GRAB : GridWrapData.FILL,
                    GridWrapData.FILL, span));


        } else if (parentLayout instanceof GridLayout) {
            GridData gd = new GridData(SWT.FILL, SWT.FILL, canGrabHorizontalSpace, false);

            gd.horizontalSpan = span;
            frame.setLayoutData(gd);

        } else if (parentLayout instanceof TableWrapLayout) {
            TableWrapData td = new TableWrapData(TableWrapData.FILL, TableWrapData.FILL);
            td.grabHorizontal = canGrabHorizontalSpace;
            td.colspan = span;
            frame.setLayoutData(td);
        }
        // Children of the frame are laid out in numColumns columns.
        frame.setLayout(new GridWrapLayout(numColumns, 0, 5));

        // Returns a stack built on the new frame so the caller creates its children inside it.
        return new ParentWindowStack(frame);
    }
    
    @Override
    protected void parseAttributes(AttributeMap attributes, ParserContext context)
            throws XMLParseException {
        // context is read before the parent's attributes; subclasses may then forbid it, as the
        // text-holding collections do.
        this.thisContext = UriString.asValueReference.getAttribute(CONTEXT, null, attributes);
        super.parseAttributes(attributes, context);
    }
    
    @Override
    protected void addAttributesStrings(StringBuilder xmlText, ParserContext context) {        
        xmlText.append(toAttributeString(CONTEXT, this.thisContext));
        super.addAttributesStrings(xmlText, context); // this is compulsory, not optional!
    }
    

}
