package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.databinding.UriString;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelPopupMenu;
import com.ti.ccstudio.grace.ui.widgets.AbstractRotatableCanvas;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.PopupMenuList;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;

/**
 * DOM node for the <code>&lt;popuplist&gt;</code> XML element.
 *
 * @ingroup GraceParser
 */
public class PopupMenu extends AbstractListVariable {

    /** Factory used to create elements of this class */
    private static class Factory extends AbstractListVariable.Factory {

        @Override
        public AbstractXmlNode createXmlDocumentElement(String localName) {
            return new PopupMenu();
        }
    }

    /** Needed to create an element of this class. */
    static AbstractControl.Factory factory = new Factory();

    // Rotation attributes
    protected RotationAttributes rotateAttributes = new RotationAttributes();

    // PopupMenu Attributes
    protected IUriString label;

    protected static final String LABEL      = "label";

    /**
     * Creating a PopupMenu should be done by the factory.  A private constructor is used.
     *
     * @see
     *      Factory
     */
    private PopupMenu() {
        super();
    }


    /**
     * Parse all the attributes associated with this control.
     *
     * @param attributes Attributes associated with this XML node.
     *
     * @exception XMLParseException If cannot parse attributes.
     */
    @Override
    protected void parseAttributes(AttributeMap attributes,ParserContext context)
        throws XMLParseException
    {
        super.parseAttributes(attributes,context);

        // The label is optional. It defaults to null when the attribute is absent.
        label   = UriString.asReadOnly.getAttribute(LABEL, null, attributes);

        // Here "rotate" is read in degrees and stored in radians by RotationAttributes.
        rotateAttributes.parseAttributes(attributes,context);
    }

    @Override
    protected ModelControl<?, ?> createAdapter(ParentWindowStack parents, WidgetFactoryContext context) {
        PopupMenuList popupMenu = new PopupMenuList(parents.getParent(), getAlign());
        context.getToolkit().adapt(popupMenu);
        // adapt() gives the widget its own background. Clearing it lets a parent that forces
        // background inheritance show through.
        if (parents.getParent().getBackgroundMode() == SWT.INHERIT_FORCE) {
            popupMenu.setBackground(null);
        }
        // The angle is in radians. Rotation is set up only for a non-zero angle, so the unrotated
        // path pays nothing.
        if (rotateAttributes.angle != 0) {
            // This uses the unrotated pos, not this class's getScaledPosition override. The widget
            // needs its own unrotated size to rotate within the larger bounding box.
            Rectangle originalBounds = context.getScaledPosition(pos);
            // The last pixel coordinates are passed, not sizes. A scaled 100x20 control gives 99
            // and 19.
            popupMenu.setRotate(rotateAttributes.angle, rotateAttributes.flipX, rotateAttributes.flipY, originalBounds.width - 1, originalBounds.height - 1);
        }

        ModelPopupMenu result = new ModelPopupMenu(popupMenu, context.getModelContext(), getGuid());
        result.bindValue(value, context.getBindingContext());
        result.bindLabel(label, context.getBindingContext());
        result.bindLabels(labels, context.getBindingContext(), context.getPage());
        result.bindValues(values, context.getBindingContext());
        result.bindText(text, context.getBindingContext());
        return result;
    }

    /**
     * Add Attributes to the passed in buffer for this Object
     * @param xmlText Text representation of the Attributes of this XML
     * @param context
     *               Context used for obtaining external information that might
     *               be needed to correctly add attributes.
     */
    @Override
    protected void addAttributesStrings(StringBuilder xmlText,ParserContext context) {
        // Add PopupMenu Attributes
        xmlText.append(toAttributeString(LABEL, label));

        // Add rotation attributes
        rotateAttributes.addAttributesStrings(xmlText,context);

        // Add base class Attributes
        super.addAttributesStrings(xmlText,context);
    }

    @Override
    protected Rectangle getScaledPosition(WidgetFactoryContext context) {
        // Layout reserves the bounding rectangle of the rotated shape, so a rotated menu is not
        // clipped by its slot.
        Rectangle rotatedBounds = pos;
        if (rotateAttributes.angle != 0) {
            rotatedBounds = AbstractRotatableCanvas.calculateBoundingRectangle(pos, rotateAttributes.angle, rotateAttributes.flipX, rotateAttributes.flipY);
        }
        return context.getScaledPosition(rotatedBounds);
    }
}
