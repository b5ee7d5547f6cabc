/*
 * Models a Visio shape element during parsing and turns it into a positioned control or a
 * container of nested shapes. parseAttributes makes this shape the parser context's current shape
 * and remembers the previous one as its parent. validate runs parseShape and then restores the
 * parent, so the nesting follows the XML. parseShape gets the page position lazily through
 * getPosition, which composes the shape's XForm with every ancestor's transform. When the shape's
 * own or its master's name names a control, it creates one and styles it from the shape, its
 * master shape and the page style sheet. Controls reach the page at once for top-level shapes, or
 * later through addControls from the nearest top-level non-control ancestor.
 */
package com.ti.ccstudio.grace.internal.parser;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;

/**
 * 
 * A take on the {@code <Shape>} XML element.
 *
 */
public class Shape extends AbstractVisioElement {

    /**
     * Names of the XForm geometry cells that getRelativePosition reads and the factory registers
     * as named elements; lengths are handled as inches and Angle as radians, since it goes
     * straight into Math.cos and Math.sin.
     */
    private static final String Height = "Height";

    private static final String Width = "Width";

    private static final String PinX = "PinX";

    private static final String PinY = "PinY";

    private static final String LocPinX = "LocPinX";

    private static final String LocPinY = "LocPinY";

    private static final String FlipX = "FlipX";

    private static final String FlipY = "FlipY";

    private static final String Angle = "Angle";

    private static final String XForm = "XForm";

    /**
     * Attribute holding the ID of the matching shape inside the master; findMasterShape compares
     * it with each master shape's ID attribute.
     */
    private static final String MasterShape = "MasterShape";

    /**
     * Parser setup for Shape elements: the names it lists and the factories for each kind of child
     * element.
     */
    private static class Factory extends AbstractVisioElement.Factory {

        Factory() {
            // The listed names include NameU, Master and MasterShape, which getShapeName,
            // getMasterID and getMasterShape later read back with getAttributeByName.
            super(false
                ,new String[] { "NameU", "Master", "MasterShape", "TextStyle", "FillStyle" });
            
            // A single text-node factory instance is shared by every geometry cell, so each cell
            // is parsed as a text node.
            IXmlDocumentElementFactory valueFactory = ArbitraryXmlTextNode.factory;
            // Text content is kept as an arbitrary node whose named cp children are parsed by a
            // nested factory listing IX.
            addXmlElementFactory("Text", new ArbitraryXmlNode.Factory(true,
                    new String[] {}, // no subelements
                    new String[] { "cp" }, // named elements
                    new IXmlDocumentElementFactory[] { 
                        new ArbitraryXmlNode.Factory(false,
                                new String[] { "IX" }
                        ), // for cp elements
                    }));
            addXmlElementFactory("Prop", VisioDocument.propFactory);
            addXmlElementFactory("Char", VisioDocument.charFactory);
            addXmlElementFactory("Para", VisioDocument.paraFactory);
            // The names array and the factories array line up by position, nine geometry names
            // against nine text factories, so both must change together.
            addXmlElementFactory(XForm, new VisioDocument.VisioArbitraryXmlNode.Factory(false, 
                    new String[] { }, // no sub-elements
                    new String[] { 
                            Height, Width
                        ,   PinX, PinY, LocPinX, LocPinY
                        ,   Angle, FlipX, FlipY }, // named elements are geometry
                    new IXmlDocumentElementFactory[] { 
                            valueFactory, valueFactory
                        ,   valueFactory, valueFactory
                        ,   valueFactory, valueFactory
                        ,   valueFactory, valueFactory, valueFactory
                    }));
            addXmlElementFactory("Fill", Fill.factory);
        }
        
        @Override
        protected AbstractXmlNode createXmlDocumentElement(String tag) {
            return new Shape(tag, this);
        }
    }
    
    /**
     * Shared factory instance; Shapes.Factory adds a Shapes child factory to it, which lets shape
     * groups nest recursively.
     */
    static IXmlDocumentElementFactory factory = new Factory();
    
    /**
     * Constructor
     * 
     * @param elementTag
     * @param factory
     */
    protected Shape(String elementTag, Factory factory) {
        super(elementTag, factory);
    }
    
    /**
     * Type name taken from NameU, or from the master's NameU; it selects the control type and
     * decides whether nested Shapes are parsed.
     */
    private String shapeName;
    
    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.AbstractXmlNode#parseAttributes(com.ti.ccstudio.grace.internal.parser.AttributeMap, com.ti.ccstudio.grace.internal.parser.ParserContext)
     */
    @Override
    protected void parseAttributes(AttributeMap attributes, ParserContext context)
            throws XMLParseException {
        super.parseAttributes(attributes, context);
        if (context instanceof VisioParserContext) {
            VisioParserContext visioContext = (VisioParserContext)context;
            // Whatever shape the context holds now is the enclosing one; validate puts it back, so
            // every parseAttributes call must be matched by validate for the context's current
            // shape to stay correct.
            parentShape = visioContext.getVisioShape();
            visioContext.setVisioShape(this);
            // Resolved here, before children are parsed, because Shapes.Factory calls isControl
            // while this shape is still the current one.
            shapeName = getShapeName(visioContext);
        }
    }

    @Override
    public void validate(ParserContext context) throws XMLParseException {
        super.validate(context);
        if (context instanceof VisioParserContext) {
            VisioParserContext visioContext = (VisioParserContext)context;

            // Without a page in the context, no position, control or child replacement happens;
            // only the context's current shape is restored.
            VisioPage pageElement = visioContext.getVisioPage();
            if (pageElement != null) {
                parseShape(pageElement, visioContext);
                // The parsed children are replaced by the nested shapes that registered through
                // addShape, those that became controls included.
                children.clear();
                if (shapes != null) {
                    children.addAll(shapes);
                }
            }
            // Restoring the parent runs whether or not a page was present.
            visioContext.setVisioShape(parentShape);
        }
    }
    
    /**
     * Holder for geometry in inches; angle is in radians, and flipX and flipY become -1 or 1 once
     * read from an XForm but stay 0 when none is found.
     */
    private static class PositionInInches {
    
        public String toString() {
            StringBuffer text = new StringBuffer("PositionInInches {");
            text.append(x);
            text.append(", ");
            text.append(y);
            text.append(", ");
            text.append(width);
            text.append(", ");
            text.append(height);
            text.append("}");
            return text.toString();
        }
    
        double x;
        double y;
        double height;
        double width;
        double angle;
        double flipX;
        double flipY;
    }
    
    /**
     * Computes the shape's origin in its parent's coordinates: the LocPin offset is mirrored by
     * the flips, rotated by Angle, and then subtracted from Pin. Example with no flip or angle:
     * PinX 2 and LocPinX 0.5 give x 1.5; with Angle π/2, LocPin (0.5, 0) rotates to (0, 0.5), so y
     * becomes PinY minus 0.5.
     */
    private PositionInInches getRelativePosition() {
        PositionInInches pos = new PositionInInches();
        // getChildByName may fall back to the master shape's XForm when this shape has none of its
        // own.
        IXmlDocumentElement child = getChildByName(XForm);
        if (child != null && child instanceof GenericXmlNode) {
            GenericXmlNode xForm = (GenericXmlNode)child;
            double locPinX = getChildValue(xForm, LocPinX);
            double locPinY = getChildValue(xForm, LocPinY);
            pos.angle = getChildValue(xForm, Angle);
            // Any nonzero flip cell counts as flipped; the factor of -1 is multiplied into
            // coordinates here and into the parent chain later.
            pos.flipX = getChildValue(xForm, FlipX) != 0.0 ? -1 : 1;
            pos.flipY = getChildValue(xForm, FlipY) != 0.0 ? -1 : 1;
            
            locPinX *= pos.flipX;
            locPinY *= pos.flipY;
            if (pos.angle != 0.0) {
                double cosAngle = Math.cos(pos.angle);
                double sinAngle = Math.sin(pos.angle);
                double tmp = locPinX*cosAngle - locPinY*sinAngle;
                locPinY    = locPinY*cosAngle + locPinX*sinAngle;
                locPinX    = tmp;
            }

            pos.height = getChildValue(xForm, Height);
            pos.width = getChildValue(xForm, Width);
            pos.x = getChildValue(xForm, PinX) - locPinX;
            pos.y = getChildValue(xForm, PinY) - locPinY;
        }
        
        return pos;
    }
    
    /**
     * Converts the relative position to page coordinates once and caches it in pos: the parent's
     * flips mirror the offset, the parent's angle rotates it, and the parent's page origin is
     * added. The parent is asked through getPosition, so the chain resolves recursively up to the
     * top-level shape. Example: a parent at (1, 1) with angle 0 and a child offset of (0.5, 0.25)
     * give (1.5, 1.25); with a parent angle of π/2, the offset (0.5, 0) becomes (0, 0.5) and the
     * result is (1, 1.5).
     */
    private void parsePosition() {
        if (pos == null) {
            pos = getRelativePosition();
            double parentFlipX = 1.0;
            double parentFlipY = 1.0;
            double parentAngle = 0.0;
            double x = 0.0;
            double y = 0.0;
            if (parentShape != null) {
                PositionInInches parentPos = parentShape.getPosition();
                x = parentPos.x;
                y = parentPos.y;
                parentAngle = parentPos.angle;
                parentFlipX = parentPos.flipX;
                parentFlipY = parentPos.flipY;
            }

            pos.x *= parentFlipX;
            pos.y *= parentFlipY;
            if (parentAngle != 0.0) {
                double cosAngle = Math.cos(parentAngle);
                double sinAngle = Math.sin(parentAngle);
                double tmp = pos.x*cosAngle - pos.y*sinAngle;
                pos.y      = pos.y*cosAngle + pos.x*sinAngle;
                pos.x      = tmp;
            }
            // A single mirror reverses the sense of rotation, so the shape's own angle is negated
            // when exactly one parent flip is -1 before the parent angle is added; the flips
            // themselves compose by multiplication.
            pos.angle = parentFlipX*parentFlipY*pos.angle + parentAngle;
            pos.flipX = parentFlipX*pos.flipX;
            pos.flipY = parentFlipY*pos.flipY;
            pos.x += x;
            pos.y += y;
        }
    }
    
    boolean isControl(VisioParserContext context) {
        // Only a non-empty name that Control recognises makes this shape a control.
        if (shapeName != null && shapeName.length() > 0 &&  Control.isVisioControl(shapeName)) {
            return true;
        }
        return false;
    }
    
    /**
     * The shape's own NameU wins; the master is consulted only when that attribute is null or
     * empty.
     */
    private String getShapeName(VisioParserContext context) {
        GenericXmlNode masterElement = getMaster(context);
        
        String name = getAttributeByName("NameU");
        if ((name == null || name.length() == 0) && masterElement != null) {
            name = masterElement.getAttributeByName("NameU");
        }
        
        return name;
    }
    
    private void parseShape(VisioPage pageElement, VisioParserContext context)  throws XMLParseException {
        double pageHeight = pageElement.getPageHeight();
        double pageWidth = pageElement.getPageWidth();
        
        Pattern attrPattern = Pattern.compile(".*?(Scroll|Thumb).*");  // used to filter out a few Visio-only attributes
        AbstractControl control = null;

        // The position must exist before the control is created, because rotation and flips feed
        // its attributes and the error message reports its location.
        parsePosition();
        
        String type = shapeName;
        if (type != null && type.length() != 0) {
            VdxAttributeMap attributes = new VdxAttributeMap(this, type);
            if (pos.angle != 0.0) {
                // The angle is in radians while the rotate attribute is in degrees, e.g. π/2
                // becomes 90.0.
                attributes.createAttribute("rotate", Double.toString(pos.angle/(Math.PI/180.0)));
            }
            if (pos.flipX < 0) {
                attributes.createAttribute("flipHorz", "true");
            }
            if (pos.flipY < 0) {
                attributes.createAttribute("flipVert", "true");
            }
            attributes.touchIf(attrPattern);
            
            try {
                control = (AbstractControl)Control.createVisioControl(type, attributes, context);
            } catch (XMLParseException e) {
                // Rethrown so that the message names the shape type, the page and the position in
                // inches.
                throw new XMLParseException(composeLocationAndErrorMessage(type, pageElement.getPageName(context), pos.x, pos.y, e.getLocalizedMessage()));
            }
        }

        if (control != null) {
            // Recording the control as overlaidControl here is what later lets addControls find
            // it.
            addControl(control, context.getVisioPage());
            GenericXmlNode masterShapeElement = getMasterShape(context);
            GenericXmlNode defaultPageSheet = getDefaultStyleSheet(context);
            int fontHeight = context.getVisioDocument().getFontHeight(0, this, masterShapeElement, defaultPageSheet);
            int fontStyle = context.getVisioDocument().getFontStyle(0, this, masterShapeElement, defaultPageSheet);
            // Bit 0 and bit 1 of the resolved font style become the two boolean flags passed to
            // setFont.
            control.setFont(fontHeight, (fontStyle & 1) != 0, (fontStyle & 2) != 0);
            int align = context.getVisioDocument().getHorizontalAlign(0, this, masterShapeElement, defaultPageSheet);
            control.setAlign(align);
            control.setForeground(getColor(0, context));
            control.setBackground(getFillColor(context));
            if (control instanceof Bitmap) {
                // A bitmap lying left of the page or above its top is stretched over the whole
                // page instead.
                if (pos.x < 0 || pos.y > pageHeight) {
                    pos.x = 0;
                    pos.y = 0;
                    pos.width = pageWidth;
                    pos.height = pageHeight;
                }
            }
            // Visio's y grows upward from the page bottom, while the rectangle's y grows downward
            // from the top, so the top edge is pageHeight minus the shape's upper corner; rotation
            // and vertical flip project the height. Example with no rotation or flip: y 2 and
            // height 0.5 on an 11 in page give 8.5 in, which is 21590 after scaling by SCALE.
            control.setPosition(createRectangle(pos.x - pos.flipY*pos.height*Math.sin(pos.angle), 
                    pageHeight - (pos.y + pos.flipY*pos.height*Math.cos(pos.angle)), pos.width, pos.height, SCALE));
        }

        // Nested shapes are kept under their parent shape. Non-control shapes at top level are
        // kept under the page, and push the controls of the shapes nested in them.
        if (control == null || parentShape != null) {
            // A nested shape, control or not, is kept by its parent so that addControls can reach
            // it; a top-level control shape is held by neither, because addControl already handed
            // its control to the page.
            if (parentShape != null) {
                parentShape.addShape(this);
            } else {
                pageElement.addShape(this);
                // Pushes the controls of every nested shape, stopping at the first control on each
                // branch.
                addControls(this, pageElement);
            }
        }

    }
    
    private GenericXmlNode findOverriddenShape(String masterID) {
        for (IXmlDocumentElement shape : shapes) {
            GenericXmlNode shapeNode = (GenericXmlNode)shape;
            String masterShape = shapeNode.getAttributeByName(MasterShape);
            if (masterShape != null && masterShape.length() > 0 && masterID.compareTo(masterShape) == 0) {
                return shapeNode;
            }
        }
        return null;
    }

    
    /**
     * Builds form markup for the error page: a paragraph with the shape type, the position to two
     * decimals and the page name, then the original message as its own paragraph. A type such as
     * Button.5 is shown as Button, while a dot at index 0 is kept.
     */
    private static String composeLocationAndErrorMessage(String controlType, String pageName, double x, double y, String errorMessage) {
        StringBuilder result = new StringBuilder("<form>");
        result.append("<p>There is a problem with the ");
        int pos = controlType.indexOf(".");  // To strip '.5', '.6', ... off of shape names
        if (pos > 0) {
            controlType = controlType.substring(0,pos);
        }
        result.append(controlType);
        result.append(" located at x = ");
        result.append(String.format("%1$.2f", x));
        result.append("in. y = ");
        result.append(String.format("%4.2f", y));
        result.append("in. on page \"");
        result.append(pageName);
        result.append("\"</p>");
        result.append(ErrorPage.composeFormTextParagraph(errorMessage));
        result.append("</form>");
        return result.toString();
        
    }
    
    /**
     * Depth-first search through the Shapes child of a master, or of a shape inside it. A null or
     * empty target returns the first shape found; otherwise it returns the first shape whose ID
     * equals the target, checking each shape before its nested shapes. Returns null when master is
     * null or nothing matches.
     */
    private static GenericXmlNode findMasterShape(String masterShape, GenericXmlNode master) {
        if (master != null) {
            IXmlDocumentElement child = master.getChildByName("Shapes");
            if (child != null && child instanceof GenericXmlNode) {
                GenericXmlNode shapesElement = (GenericXmlNode)child;
                for (IXmlDocumentElement shape : shapesElement.children) {
                    GenericXmlNode shapeNode = (GenericXmlNode)shape;
                    if (masterShape == null || masterShape.length() == 0) {
                        return shapeNode;
                    }
                    String id = shapeNode.getAttributeByName("ID");
                    if (id != null  && id.length() > 0 && id.compareTo(masterShape) == 0) {
                        return shapeNode;
                    }
                    GenericXmlNode result = findMasterShape(masterShape, shapeNode);
                    if (result != null) {
                        return result;
                    }
                }
            }
        }
        return null;
    }
    /**
     * Factor from inches to the integer units of the rectangles built here and in
     * addTransformAttributes; 1 inch becomes 2540.
     */
    static final double SCALE = 2540.0;
    
    /**
     * Each value is scaled and rounded on its own, e.g. 0.5 in becomes 1270.
     */
    static Rectangle createRectangle(double x, double y, double width, double height, double scale) {
        return new Rectangle((int)(Math.round(x*scale)),(int)(Math.round(y*scale)),(int)(Math.round(width*scale)),(int)(Math.round(height*scale)));
    }
    
    // VDX aids
    
    private PositionInInches pos = null;
    /**
     * The position of the shape on the Visio page, in inches.
     * 
     * @return a PositionInInches beast
     */
    PositionInInches getPosition() {
        // Child shapes call this on their parent, so a parent's position is computed on first
        // demand, even before its own parseShape runs.
        parsePosition();
        return pos;
    }
    
    
    /**
     * Cached Master attribute; a missing attribute leaves it null, so the lookup is repeated on
     * each call.
     */
    private String masterID = null;
    /**
     * Getter
     *  
     * @return the shape's master identifier
     */
    String getMasterID() {
        if (masterID == null) {
            masterID = getAttributeByName("Master");
        }
        return masterID;
    }
    
    /**
     * Cached master from the document; it stays null, and is looked up again on each call, when
     * the shape has no Master ID or the document finds no master for it.
     */
    private GenericXmlNode master = null;
    /**
     * Getter
     *  
     * @return the master this shape is based on
     */
    GenericXmlNode getMaster(VisioParserContext context) {
        if (master == null) {
            masterID = getMasterID();
            if (masterID != null && masterID.length() > 0) {
                master = context.getVisioDocument().getMaster(masterID);
            }
        }
        return master;
    }
    
    /**
     * Walks up the enclosing shapes until one names a master, so a shape inside a group resolves
     * against the group's master.
     */
    private GenericXmlNode findParentMaster(VisioParserContext context) {
        GenericXmlNode master = getMaster(context);
        if (master == null && parentShape != null) {
            master = parentShape.findParentMaster(context);
        }
        return master;
    }
    
    /**
     * Cached result of getMasterShape; getChildByName falls back to it only once it is set, so
     * calls made before the first getMasterShape see only this shape's own children.
     */
    private GenericXmlNode masterShape = null;
    /**
     * Getter
     *  
     * @return the shape in the master that corresponds to this shape
     */
    GenericXmlNode getMasterShape(VisioParserContext context) {
        if (masterShape == null) {
            // The search starts in the nearest master on the parent chain and uses this shape's
            // MasterShape attribute as the target ID.
            masterShape = findMasterShape(getAttributeByName(MasterShape), findParentMaster(context));
        }
        return masterShape;
    }
    
    /**
     * Shape that was current in the parser context when this one started; null for a shape placed
     * directly on a page.
     */
    private Shape parentShape = null;
    /**
     * Getter
     * @return the parent shape, if there is one
     */
    Shape getParentShape() {
        return parentShape;
    }
    
    /**
     * Nested shapes that registered from their own parseShape; created lazily, so null means there
     * are none.
     */
    private ArrayList<Shape> shapes = null;
    void addShape(Shape shape) {
        if (shapes == null) {
            shapes = new ArrayList<Shape>();
        }
        shapes.add(shape);
    }
    
    /**
     * Created lazily; null until the first element is added.
     */
    private ArrayList<AbstractVisioElement> drawingElements = null;
    void addDrawingElement(AbstractVisioElement drawingElement) {
        if (drawingElements == null) {
            drawingElements = new ArrayList<AbstractVisioElement>();
        }
        drawingElements.add(drawingElement);
    }
    
    @Override
    public String getTagName() {
        return "Drawing";
    }

    @Override
    protected String getTagBody(String indent, ParserContext context) {
        return super.getTagBody(indent, context);
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.AbstractXmlNode#addAttributesStrings(java.lang.StringBuilder, com.ti.ccstudio.grace.internal.parser.ParserContext)
     */
    @Override
    protected void addAttributesStrings(StringBuilder xmlText, ParserContext context) {
        super.addAttributesStrings(xmlText, context);
        
        VisioParserContext.addTransformAttributes(xmlText, context);
    }

    /**
     * Writes the page position scaled by SCALE, the angle in radians as a float and the flips as
     * booleans; it reads pos, which parsePosition fills.
     */
    void addTransformAttributes(StringBuilder xmlText, ParserContext context) {
        if (context instanceof VisioParserContext) {
            VisioParserContext visioContext = (VisioParserContext)context;
            TransformAttributes xForm = new TransformAttributes();
            xForm.pos = new Rectangle((int)Math.round(pos.x*SCALE), (int)Math.round(pos.y*SCALE), (int)Math.round(pos.width*SCALE), (int)Math.round(pos.height*SCALE));
            xForm.angle = (float)pos.angle;
            xForm.flipX = pos.flipX < 0.0;
            xForm.flipY = pos.flipY < 0.0;
            xForm.addAttributesStrings(xmlText, visioContext);
        }
    }
    
    protected static final String ALIGN = "align";
    
    void addAlignment(StringBuilder xmlText, ParserContext context) {
        if (context instanceof VisioParserContext) {
          VisioParserContext visioContext = (VisioParserContext)context;
          int align = visioContext.visioDocument.getHorizontalAlign(0, this, getMasterShape(visioContext), getDefaultStyleSheet(visioContext));
          // Only right and center produce an align attribute; any other alignment writes nothing.
          if (align == SWT.RIGHT) {
              xmlText.append(toAttributeString(ALIGN, "right"));
          } else if (align == SWT.CENTER) {
              xmlText.append(toAttributeString(ALIGN, "center"));
          }
        }
    }
    
    /**
     * Returns a color only when this shape overrides its style: the color resolved with the shape
     * is compared with the one resolved from the master shape and style sheet alone, and a missing
     * or equal value gives null.
     */
    String getColor(int index, VisioParserContext context) {
        String color = context.getVisioDocument().getStyle(index, "TextStyle", "Char", "Color", this, getMasterShape(context), getDefaultStyleSheet(context));
        String masterColor = context.getVisioDocument().getStyle(index, "TextStyle", "Char", "Color", null, getMasterShape(context), getDefaultStyleSheet(context));
        if (color == null || color.equals(masterColor)) {
            return null;
        }
        return context.getVisioDocument().getColor(color);
    }
    
    /**
     * A fill color is reported only for FillPattern 1, with surrounding whitespace ignored, and
     * both cells are resolved from this shape alone, without master or style sheet.
     */
    String getFillColor(VisioParserContext context) {
        String pattern = context.getVisioDocument().getStyle(0, "FillStyle", "Fill", "FillPattern", this, null, null);
        if (pattern != null && pattern.trim().compareTo("1") == 0) {
          String color = context.getVisioDocument().getStyle(0, "FillStyle", "Fill", "FillForegnd", this, null, null);
          return context.getVisioDocument().getColor(color);
        }
        return null;
    }
    
    private GenericXmlNode defaultStyleSheet = null;
    
    /**
     * Starts from the page's style sheet and lets the document choose one using the master shape;
     * the result is cached, but a null result is recomputed on the next call.
     */
    GenericXmlNode getDefaultStyleSheet(VisioParserContext context) {
        if (defaultStyleSheet == null) {
            defaultStyleSheet = context.visioPage.getStyleSheet(context);
            defaultStyleSheet = context.getVisioDocument().getStyleSheet(getMasterShape(context), defaultStyleSheet);
        }
        
        return defaultStyleSheet;
    }
    
    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.AbstractXmlNode#getChildByName(java.lang.String)
     */
    @Override
    IXmlDocumentElement getChildByName(String name) {
        IXmlDocumentElement result = super.getChildByName(name);
        if (result == null && masterShape != null) {
            result = masterShape.getChildByName(name);
        }
        
        return result;
    }

    /**
     * Control created for this shape, if any; addControls stops descending at a shape that has
     * one.
     */
    private AbstractControl overlaidControl = null;
    
    /**
     * Recursively hands the controls of a shape tree to the page: a shape with a control
     * contributes only that control, and one without contributes its nested shapes' controls.
     * Example: a top-level group holding a button shape and a plain shape that holds a label
     * pushes both controls.
     */
    private static void addControls(Shape shape, VisioPage page) {
        if (shape.overlaidControl == null) {
            if (shape.shapes != null) {
                for (Shape child : shape.shapes) {
                    addControls(child, page);
                }
            }
        } else {
            page.addControl(shape.overlaidControl);
        }
    }
    
    /**
     * A nested control waits for its top-level ancestor to push it; a top-level one is pushed at
     * once.
     */
    private void addControl(AbstractControl control, VisioPage page) {
        overlaidControl = control;
        if (parentShape == null) {
            addControls(this, page);
        }
    }
}
