package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.databinding.DetailsBindingContext;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.IUriBoolean;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.databinding.UriBoolean;
import com.ti.ccstudio.grace.internal.databinding.UriString;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.widgets.GridWrapData;
import com.ti.ccstudio.grace.ui.widgets.GridWrapLayout;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.ui.forms.widgets.ColumnLayout;
import org.eclipse.ui.forms.widgets.ColumnLayoutData;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

/**
 * Abstract superclass of model objects that correspond to XML &lt;control&gt;
 * elements. Subclasses of the %control; entity will be direct subclasses of
 * this AbstractControl, including &lt;variable&gt;'s, &lt;link&gt;'s,
 * &lt;label &gt;'s, &lt;button&gt;'s &lt;dialog&gt;'s, &lt;image&gt;'s,
 * &lt;group&gt;'s, &lt;diagram&gt;'s and &lt;gantt&gt;'s.
 */
public abstract class AbstractControl extends AbstractXmlNode {
	
	//
	// This class mainly deals with the id, help, align, enabled,
	// visible, tooltip, context, position, font and color attributes.
	//
	
	//---- Document Object Model
	
	/**
	 * The value of the context attribute; may be null. TODO:
	 * Should this really be an IUriString ??
	 */
	protected IUriString thisContext;
	
	/** The value of the id attribute, if present. */
	protected String id;
	
	/** The value of the help attribute, if present. */
	protected String helpId;
	
	/** The XML string of the align attribute. */
	protected String align;
	
	/**
	 * The visibility state of the control, represented as a read-only URI
	 * containing a Boolean.
	 * 
	 * The visibility of a Grace control can be determined by an expression
	 * based on the "visible" attribute in the .gep file.
	 */ 
	protected IUriBoolean visible;
	
	/**
	 * The enabled state of the control, represented as a read-only URI
	 * containing a Boolean.
	 * 
	 * The enabled state of a Grace control can be determined by an expression
	 * based on the "enabled" attribute in the .gep file.
	 */
	protected IUriBoolean enabled;
	
	/** The value of the tooltip attribute, if present. */
	protected IUriString tooltip;

	/** The position of the control in pixels. */
	protected Rectangle pos;
    
    /** The font attributes */
    protected Font.Attributes fontAttributes = new Font.Attributes();
    
    /** The color attributes */
    protected Color.Attributes colorAttributes = new Color.Attributes();
    
	/** The names of various attributes. */
	protected static final String VALUE = "value";
	protected static final String LABEL = "label";
	protected static final String HELP = "help";

	/**
	 * An abstract factory that can be used to parse XML files containing nodes
	 * of the type created by this class. Factory instances are typically static
	 * members of classes that implement <code>AbstractControl</code>.
	 * <code>Factory</code> needs to be defined a <code>protected</code>
	 * class that implements or extends <code>AbstractControl</code>.
	 */
	protected abstract static class Factory extends AbstractXmlNode.Factory { 
	}

	
	
	//---- Methods
	

	
	/**
	 * Protected constructor, to encourage use of abstract Factory provided
	 * by subclasses.
	 */
	protected AbstractControl() {
		super();
	}

	/** Parses the common control attributes. */
	protected void parseAttributes(AttributeMap attributes, ParserContext context)
			throws XMLParseException {
		super.parseAttributes(attributes, context);
		id = Validator.asString.getAttribute("id", null, attributes);
		helpId = Validator.asString.getAttribute(HELP, null, attributes);
		// the align attribute is only shown for labeled variables, labeled links and groups
		boolean showAlignAttribute = this instanceof AbstractLabeledVariable || this instanceof AbstractLabeledLink
				|| this instanceof AbstractGroup;
		align = Validator.asString.getAttribute("align", null, null, showAlignAttribute, attributes);
		enabled = UriBoolean.asReadOnly.getAttribute("enabled", null, attributes);
		visible = UriBoolean.asReadOnly.getAttribute("visible", null, attributes);
		tooltip = UriString.asReadOnly.getAttribute("tooltip", null, attributes);
		// Missing left, top, width and height default to "0". A zero width or height later becomes
		// a layout hint of -1.
		int left = (int) Validator.asInteger.getAttribute("left", "0", attributes);
		int top = (int) Validator.asInteger.getAttribute("top", "0", attributes);
		int width = (int) Validator.asInteger.getAttribute("width", "0", attributes);
		int height = (int) Validator.asInteger.getAttribute("height", "0", attributes);
		// The stored rectangle is unscaled. Scaling happens only through getScaledPosition when
		// widgets are built.
		setPosition(new Rectangle(left, top, width, height));
		fontAttributes.parseAttributes(attributes);
		colorAttributes.parseAttributes(attributes);
		// hide whichever of background/fill this control does not use
		attributes.explicitlyHideAttribute(isBackgroundFillColor() ? "background" : "fill");
		// The context is kept as a value reference. It is resolved against the parent binding
		// context in createWidgets, not against the details context it creates.
		thisContext = UriString.asValueReference.getAttribute("context", null, attributes);
	}
	
	/**
	 * Sets the control position.
	 * @param position is the position in pixels
	 */
	void setPosition(Rectangle position) {
		this.pos = position;
	}

	/**
	 * Returns the position of this control scaled by the given widget
	 * factory context.
	 * 
	 * @return position of this control scaled for this resolution
	 */
	protected Rectangle getScaledPosition(WidgetFactoryContext context) {
		return context.getScaledPosition(pos);
	}  

	/** 
	 * Returns the default alignment of this control within its cell in its
	 * container's layout. By default no value is returned; subclasses whose
	 * default layout alignment is "top", "bottom", "right", etc. need to
	 * override this method.
	 * 
	 * @return the default alignment of this control within its cell in its
	 * container's layout
	 */
	protected String getDefaultLayoutAlignment() {
		return null;
	}
	
	/**
	 * Returns the horizontal alignment of this control within its cell in its 
	 * container's layout, masked to the SWT constants {@link
	 * org.eclipse.swt.SWT#LEFT}, {@link org.eclipse.swt.SWT#RIGHT},
	 * {@link org.eclipse.swt.SWT#CENTER} and
	 * {@link org.eclipse.swt.SWT#WRAP}.
	 * 
	 * @return the alignment of this control within its cell in its 
	 * container's layout
	 */
	int getAlign() {
		// Only horizontal bits and WRAP survive the mask, so "topright" gives RIGHT and the TOP
		// part is dropped.
		return getLayoutAlignment() & (SWT.CENTER | SWT.RIGHT | SWT.LEFT | SWT.WRAP);
	} 

	/* Parses a string of the form:
     * alignment     ::=  alignH [alignV] | 'stretch' | 'fill' | 'wrap' 
     * alignH        ::=  left | center | right
     * alignV        ::=  top | bottom 
	 * 
	 * 'stretch' and 'fill' are reported as 16.
	 * 
	 * @return the alignment of this control within its cell in its 
	 * container's layout
	 */
	int getLayoutAlignment() {
		int swtStyle=0;
		// An explicit align attribute always wins over the subclass default. With neither present,
		// the result is 0.
		String align =(this.align==null ? getDefaultLayoutAlignment():this.align);
		if (align != null) {
			// Matching is case-insensitive. Any vertical prefix is stripped first and the rest is
			// matched exactly as a horizontal word. For example, "TopRight" becomes TOP | RIGHT,
			// while "righttop" matches nothing and yields 0.
			String smallCaseAlign = align.toLowerCase();
			if (smallCaseAlign.startsWith("top")) {
				swtStyle |= SWT.TOP;
				smallCaseAlign = smallCaseAlign.substring(3);
			}else if (smallCaseAlign.startsWith("bottom")) {
				swtStyle |= SWT.BOTTOM;
				smallCaseAlign = smallCaseAlign.substring(6);
			}else if (smallCaseAlign.compareTo("stretch")==0 || 
					smallCaseAlign.compareTo("fill")==0 ) {
					// This returns at once, so "stretch" and "fill" never carry vertical bits.
					// After a "top" or "bottom" prefix they are not recognised.
					swtStyle = 16;
					return swtStyle;
			} else if (smallCaseAlign.compareTo("wrap")==0)
				return SWT.WRAP;
			
			if (smallCaseAlign.compareTo("center")==0) 
				swtStyle |= SWT.CENTER;
			else if (smallCaseAlign.compareTo("right")==0) 
				swtStyle |= SWT.RIGHT;
			else if (smallCaseAlign.compareTo("left")==0)
				swtStyle |= SWT.LEFT;		
		}
		return swtStyle;
	}

	/**
	 * Sets the alignment of this control within its cell in its 
	 * container's layout.
	 * 
	 * @param align is the desired alignment, as one of the SWT alignment 
	 *                  constants {@link org.eclipse.swt.SWT#LEFT}, 
	 *                  {@link org.eclipse.swt.SWT#RIGHT},
	 *                  {@link org.eclipse.swt.SWT#CENTER}. 
	 */
	void setAlign(int align) {
		// Priority is RIGHT, then CENTER, then LEFT, and only one word is stored. TOP, BOTTOM and
		// WRAP bits are lost. A value with none of the three clears the field, so the subclass
		// default applies again.
		if ((align & SWT.RIGHT)!=0) {
			this.align = "right";
		} else if ((align & SWT.CENTER)!=0) {
			this.align = "center";
		}  else if ((align & SWT.LEFT)!=0) {
			this.align = "left";
		}  else 
			this.align = null; 
	} 

	/**
	 * Sets this control's alignment (and fill) within its container's layout
	 * data given a GridWrapData. All container/control pairs should use this 
	 * common function to set the control's alignment rather than setting the 
	 * the "align" and "valign" values on the GridWrapData directly.
	 * 
	 * @param gd is the potentially empty GridWrapData that will be set.
	 */
	void setGridWrapDataAlignment(GridWrapData gd) {
		// The stretch and wrap paths use setAlign(GRAB), except an explicit "fill" attribute, which
		// uses FILL. The check is case-sensitive on the raw field, so a default alignment of "fill"
		// takes the stretch value.
		int swtAlign = getLayoutAlignment();
		if (swtAlign==16 || swtAlign==SWT.WRAP) {
			if (this.align!=null && this.align.compareTo("fill")==0)
				gd.setAlign(GridWrapData.FILL);
			else
				gd.setAlign(GridWrapData.GRAB);
			if (canGrabVerticalSpace())
				gd.setVerticalAlign(GridWrapData.FILL);
		} else {
			// With no horizontal bit the result is 0, and with no vertical bit it is 1. Plain
			// "top" therefore still sets a horizontal value of 0.
			if ((swtAlign & SWT.RIGHT) != 0)
				gd.setAlign(GridWrapData.RIGHT);
			else
				if ((swtAlign & SWT.CENTER) != 0)
					gd.setAlign(GridWrapData.CENTER);
				else
					gd.setAlign(GridWrapData.LEFT);
			if ((swtAlign & SWT.TOP) != 0)
				gd.setVerticalAlign(GridWrapData.TOP);
			else
				if ((swtAlign & SWT.BOTTOM) != 0)
					gd.setVerticalAlign(GridWrapData.BOTTOM);
				else
					gd.setVerticalAlign(GridWrapData.MIDDLE);
		}
	}

	/**
	 * Sets this control's alignment (and fill) within its container's layout
	 * data given a GridData. All container/control pairs should use this 
	 * common function to set the control's alignment rather than setting the 
	 * the "horizontalAlignment", "verticalAlignment" and grabExcessSpace 
	 * values on the GridData directly.
	 * 
	 * @param gd is the potentially empty GridData that will be set.
	 */
	void setGridDataAlignment(GridData gd) {
		int swtAlign = getLayoutAlignment();

		// Only an explicit "fill" clears grabExcessHorizontalSpace. Stretch and wrap keep the grab
		// the caller set; createGridData sets it to true.
		if (swtAlign==16 || swtAlign==SWT.WRAP) {
			if (this.align!=null && this.align.compareTo("fill")==0)
				gd.grabExcessHorizontalSpace = false;
			gd.horizontalAlignment = SWT.FILL;
			if (canGrabVerticalSpace())
				gd.verticalAlignment = GridData.FILL;
		} else {
			// Positional alignments never grab and start from BEGINNING and CENTER. The flag
			// checks below then override those defaults.
			gd.grabExcessHorizontalSpace = false;
			gd.horizontalAlignment = SWT.BEGINNING;
			gd.verticalAlignment = SWT.CENTER;
			if ((swtAlign & SWT.RIGHT) != 0)
				gd.horizontalAlignment = SWT.END;
			else
				if ((swtAlign & SWT.CENTER) != 0)
					gd.horizontalAlignment = SWT.CENTER;
			if ((swtAlign & SWT.TOP) != 0)
				gd.verticalAlignment = SWT.BEGINNING;
			else
				if ((swtAlign & SWT.BOTTOM) != 0)
					gd.verticalAlignment = SWT.END;
		}
	}
	
	/**
	 * Sets this control's alignment (and fill) within its container's TableWrap
	 * layout data given a TableWrapData. All container/control pairs should use
	 * this common function to set the control's alignment rather than setting 
	 * the "align", "valign" and "grabHorizontal" values on the TableWrapData 
	 * directly.
	 * 
	 * @param td is the potentially empty TableWrapData that will be set.
	 */
	void setTableDataAlignment(TableWrapData td) {
		int swtAlign = getLayoutAlignment();
		if (swtAlign==16 || swtAlign==SWT.WRAP) {
			// This mirrors the grid case: only an explicit "fill" turns off the horizontal grab
			// that FILL_GRAB set in createTableWrapData.
			if (this.align!=null && this.align.compareTo("fill")==0)
				td.grabHorizontal = false;
			td.align = TableWrapData.FILL;
			if (canGrabVerticalSpace())
				td.valign = TableWrapData.FILL;
		} else {
			td.grabHorizontal = false;
			td.align = TableWrapData.LEFT;
			td.valign = TableWrapData.MIDDLE;
			if ((swtAlign & SWT.RIGHT) != 0)
				td.align = TableWrapData.RIGHT;
			else
				if ((swtAlign & SWT.CENTER) != 0)
					td.align = TableWrapData.CENTER;
			if ((swtAlign & SWT.TOP) != 0)
				td.valign = TableWrapData.TOP;
			else
				if ((swtAlign & SWT.BOTTOM) != 0)
					td.valign = TableWrapData.BOTTOM;
		}
	}	
	
	/**
	 * Creates the ModelControl instance that controls instances will use to realize their
	 * object model to widget model bindings. May return null, in which case no widget
	 * set-up is done.
	 */
	protected abstract ModelControl<?,?> createAdapter(ParentWindowStack parents, WidgetFactoryContext context);

	
	/**
	 * Creates a widget representing this control within a parent widget.
	 * 
	 * The adapter is obtained from createAdapter(); this method then handles the layout data,
	 * font and colors of its widget and binds the common attributes.
	 */
	public final void createWidgets(ParentWindowStack parents, WidgetFactoryContext context) {
		// This runs before any context swap or adapter creation, so the parent stack is updated
		// even when createAdapter returns null.
		if (canGrabHorizontalSpace())
			parents.grabHorizontalSpace();

		IBindingContext parentBindingContext = context.getBindingContext();
		IModelContext parentModelContext = context.getModelContext();
		// While this control and its children are built, the details binding and model contexts
		// replace the parent ones. The finally block restores them, so later siblings see the
		// parent contexts even if creation throws.
		if (thisContext != null) {
			IModelString thisModelPtr = UriString.bind(thisContext, parentBindingContext, null);
			//  TODO: thisModelPtr.addClientSideListener(); a visibility listener??
			IModelContext detailsModelContext = parentModelContext.createDetailsModelContext(thisModelPtr);
			context.setBindingContext(new DetailsBindingContext(parentBindingContext, detailsModelContext.createBindingContext()));
			context.setModelContext(detailsModelContext);
		}
		try {
			ModelControl<?,?> controlAdapter = createAdapter(parents, context);
			if (controlAdapter != null) {
				org.eclipse.swt.widgets.Control control = controlAdapter.getControl();
				if (control != null) {
					// A height of 0 means "keep the system font height" in getFont. Only the
					// FormLayout branch below forces the stored height even when it is the
					// default.
					int fontHeight = (fontAttributes.isFontHeightDefault())? 0: getFontHeight();
					Composite parent = control.getParent();
					if (parent != null) {
						Layout layout = parent.getLayout();
						if (layout != null && layout instanceof FormLayout) {
							Rectangle scaledPos = getScaledPosition(context);
							FormData layoutData = new FormData();
							// All four edges are offsets from 0% of the parent. Right and bottom
							// are inclusive: x = 10 and width = 100 give left 10 and right 109.
							layoutData.left = new FormAttachment(0, scaledPos.x);
							layoutData.right = new FormAttachment(0, scaledPos.x+scaledPos.width-1);
							layoutData.top = new FormAttachment(0, scaledPos.y);
							layoutData.bottom = new FormAttachment(0, scaledPos.y+scaledPos.height-1);
							control.setLayoutData(layoutData);
							// moveAbove(null) raises the control above all its siblings, so
							// absolutely positioned controls created later draw on top.
							control.moveAbove(null);
							fontHeight = getFontHeight();
						} else if (layout != null && layout instanceof GridWrapLayout) {
							GridWrapData gd = createGridWrapData();
							Rectangle rect = getScaledPosition(context);
							gd.minWidth = getLayoutWidthHint(rect.width);
							gd.minHeight = getLayoutHeightHint(rect.height);
							control.setLayoutData(gd);
						} else if (layout != null && layout instanceof TableWrapLayout) {
							TableWrapData td = createTableWrapData();
							// Set default heightHint from pos
							td.heightHint = getLayoutHeightHint(getScaledPosition(context).height);
							control.setLayoutData(td);
						} else if (layout != null && layout instanceof GridLayout) {
							GridData gd = createGridData();
							Rectangle rect = getScaledPosition(context);
							gd.widthHint = getLayoutWidthHint(rect.width);
							gd.heightHint = getLayoutHeightHint(rect.height);
							control.setLayoutData(gd);
						} else if (layout != null && layout instanceof ColumnLayout) {
							// Under ColumnLayout the stored position is ignored. Parents with any
							// other layout get no layout data at all.
							ColumnLayoutData cd = new ColumnLayoutData();
							control.setLayoutData(cd);
						}
					}
					// Font and colors are applied even when the control has no parent.
					org.eclipse.swt.graphics.Font font = getFont(control.getDisplay(), fontHeight, context);
					if (font != null) control.setFont(font);
					org.eclipse.swt.graphics.Color foreColor = getForeGroundColor(context);
					if (foreColor != null) control.setForeground(foreColor);
					org.eclipse.swt.graphics.Color backColor = getBackGroundColor(context);
					if (backColor != null) control.setBackground(backColor);
				}
				// The adapter is initialised before the binds. The widget is refreshed only after
				// all binds, so it shows the bound initial state.
				controlAdapter.initializeAdapter();
				controlAdapter.bindVisible(visible, context.getBindingContext());
				controlAdapter.bindEnabled(enabled, context.getBindingContext());
				controlAdapter.bindTooltip(tooltip, context.getBindingContext());
				controlAdapter.bindIdentifier(id, context.getBindingContext());
				controlAdapter.bindHelp(helpId);
				controlAdapter.updateWidgetFromObjectModel(); // changes newly created widget to reflect initial model state

				controlAdapter.addPopupContextMenu(context.getContextMenuActions(), context.getContextMenuHandler());
				controlAdapter.setScrollListenerManager(context.getScrollListenerManager());
				if (context.getSelectionProvider() != null) {
					// On each focus gain, the adapter's current bindings are published as the
					// selection.
					final ISelectionProvider selectionProvider = context.getSelectionProvider();
					controlAdapter.getControl().addFocusListener(new FocusListener() {
						public void focusGained(FocusEvent e) {
							selectionProvider.setSelection(new StructuredSelection(controlAdapter.getBindings()));
						}
						public void focusLost(FocusEvent e) {
						}
					});
				}
				// These record the details binding context when a context attribute is set,
				// because restoration happens only in the finally block.
				controlAdapter.setXmlDocumentElement(this);
				controlAdapter.setBindingContext(context.getBindingContext());
			}
		} finally {
			if (thisContext != null) {
				context.setBindingContext(parentBindingContext);
				context.setModelContext(parentModelContext);
			}
		}
	}
	
	/**
	 * Returns true if this control uses the fill color as its background
	 * color; subclasses override this to return true. */
	protected boolean isBackgroundFillColor() { return false; }
	
	/* Appends the attributes string for this control. */
	protected void addAttributesStrings(StringBuilder text, ParserContext context) {
		text.append(toAttributeString("context", thisContext));
		text.append(toAttributeString("id", id));
		text.append(toAttributeString("align", align));
		text.append(toAttributeString("visible", visible));
		text.append(toAttributeString("enabled", enabled));
		text.append(toAttributeString("tooltip", tooltip));
		text.append(toAttributeString("help", helpId));
		// Position and font are written only for non-gep files. Colors are always written.
		if (!context.isGepFile()) {
			addPositionAttributeStrings(text, 1.0, false);
			fontAttributes.addAttributesStrings(text);
		}
		colorAttributes.addAttributesStrings(text);
	}

	/**
	 * Appends the position attributes, scaled by the given factor, to a
	 * StringBuilder. Zero left/top values are omitted. */
	private void addPositionAttributeStrings(StringBuilder text, double scale, boolean gepContext) {
		int left = pos.x;
		int top = pos.y;
		int width = pos.width;
		int height = pos.height;
		// Zero left and top are omitted because parsing defaults them to 0. Width and height are
		// always written. Values are rounded after scaling: left 15 at scale 1.5 becomes 23.
		if (left != 0)
			text.append(toAttributeString(((gepContext) ? "x" : "left"),	Long.toString(Math.round(left * scale))));
		if (top != 0)
			text.append(toAttributeString(((gepContext) ? "y" : "top"), Long.toString(Math.round(top * scale)))); 
		text.append(toAttributeString("width", Long.toString(Math.round(width * scale))));
		text.append(toAttributeString("height", Long.toString(Math.round(height * scale))));
	}

	/**
	 * The inherited tag name is wrapped, so a super tag name of button gives control
	 * type="button".
	 */
	public String getTagName() {return "control type=\""+super.getTagName()+"\"";}
	
	int getFontHeight() { return fontAttributes.getFontHeight(); }
	
	void setFontHeight(int fontHeight) { fontAttributes.setFontHeight(fontHeight); }
	
	boolean getItalicFont() { return fontAttributes.italic; }
	void setItalicFont(boolean italic) { fontAttributes.italic = italic; }
	
	boolean getBoldFont() { return fontAttributes.bold; }
	void setBoldFont(boolean bold) { fontAttributes.bold = bold; }
	
	public void setFont(int fontSize, boolean bold, boolean italic) {
		setFontHeight(fontSize);
		setBoldFont(bold);
		setItalicFont(italic);
	}
	
	/**
	 * Creates and returns the font for this control to use for display
	 * text, based on the system font. A font is only created if a size,
	 * bold or italic is requested.
	 * 
	 * @return the font for this control to use for display text
	 */
	protected org.eclipse.swt.graphics.Font getFont(Device display, int pitchSize, WidgetFactoryContext context) {
		java.awt.Font font = null;
		// A font is created only when a size, bold or italic is requested; otherwise null is
		// passed to convertFont. Only the first system FontData is used. A pitch of 0 keeps its
		// height.
		if ((pitchSize > 0) || fontAttributes.bold || fontAttributes.italic) {
			FontData fontData = display.getSystemFont().getFontData()[0];
			font = context.createFont(fontData.getName(), ((pitchSize==0)? fontData.getHeight() : pitchSize), fontAttributes.bold, fontAttributes.italic);		
		}
		return context.convertFont(font);
	}

	void setForeground(String colorStr) { colorAttributes.setForegroundColor(colorStr); }

	void setBackground(String colorStr) { 
		// Controls that use the fill color store the background there, matching getBackGroundColor
		// and the hidden attribute in parseAttributes.
		if (isBackgroundFillColor()) {
			colorAttributes.setFillColor(colorStr);	
		} else {
			colorAttributes.setBackgroundColor(colorStr);
		}
	}
	
	/**
	 * Returns the foreground color for this control: its own foreground
	 * color if set, otherwise the context's active foreground color.
	 * 
	 * @return the foreground color for this control to use
	 */

	protected org.eclipse.swt.graphics.Color getForeGroundColor(WidgetFactoryContext context) { 	
		return context.convertColor(
				(colorAttributes.hasForegroundColor()) ? colorAttributes.getForegroundColor() : context.getActiveForegroundColor()); 
	}

	/**
	 * Returns the background color for this control: its own background
	 * (or fill) color if set, otherwise the context's active one.
	 * 
	 * @return the background color for this control to use
	 */
	protected org.eclipse.swt.graphics.Color getBackGroundColor(WidgetFactoryContext context) { 
		if (isBackgroundFillColor()) {
			return context.convertColor(
					(colorAttributes.hasFillColor()) ? colorAttributes.getFillColor() : context.getActiveFillColor()); 	
		} else {
			return context.convertColor(
					(colorAttributes.hasBackgroundColor()) ? colorAttributes.getBackgroundColor() : context.getActiveBackgroundColor()); 	
		}
	}
	
	/**
	 * Returns the default layout manager data that should be associated with 
	 * this control when placed inside a composite using a TableWrapLayout.
	 * 
	 * @return layout manager data that should be associated with this control
	 * 		when placed inside a composite using TableWrapLayout
	 */
	protected TableWrapData createTableWrapData() { 
		// The FILL_GRAB and TOP values are only starting values. setTableDataAlignment overwrites
		// them, except that valign stays TOP on the stretch path unless vertical grab is allowed.
		TableWrapData td = new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.TOP);
		setTableDataAlignment(td);
		return td;
	}
	
	/**
	 * Returns the default layout manager data that should be associated with 
	 * this control when placed inside a composite using a GridLayout.
	 * 
	 * @return layout manager data that should be associated with this control
	 * 		when placed inside a composite using a GridLayout
	 */
	protected GridData createGridData() { 
		// Grab must be set before setGridDataAlignment, which clears it for "fill" and for
		// positional alignments.
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.grabExcessHorizontalSpace = true;
		setGridDataAlignment(gd);
		return gd;
	}
	
	/**
	 * Returns the default layout manager data that should be associated with 
	 * this control when placed inside a Composite using a GridWrapLayout.
	 * 
	 * @return layout manager data that should be associated with this control
	 * 		when placed inside a composite using a GridWrapLayout
	 */
	protected GridWrapData createGridWrapData() { 
		// The constructor values are starting values. setGridWrapDataAlignment always overwrites
		// the horizontal alignment.
		GridWrapData gd = new GridWrapData(GridWrapData.GRAB, GridWrapData.TOP);
		setGridWrapDataAlignment(gd);
		return gd;
	}

	/**
	 * Returns the unscaled width of this control.
	 * 
	 * @return the width from the position of this control
	 */
	protected int getWidth() {
		return pos.width;
	}

	/**
	 * Returns the unscaled height of this control.
	 * 
	 * @return the height from the position of this control
	 */
	protected int getHeight() {
		return pos.height;
	}

	/**
	 * Returns the layout width hint for the given width, or -1 if the
	 * width is 0.
	 * 
	 * @return width hint for this control
	 */
	protected int getLayoutWidthHint(int minWidth) { 
		// A width of 0 means no hint, so it becomes -1; a width of 120 stays 120.
		return (minWidth==0)? -1: minWidth;
	}

	/**
	 * Returns the layout height hint for the given height, or -1 if the
	 * height is 0.
	 * 
	 * @return height hint for this control
	 */
	protected int getLayoutHeightHint(int minHeight) { 
		return (minHeight==0)? -1: minHeight;
	}
	
	/**
	 * Display.getCurrent() is null off the UI thread, so this must be called on the UI thread.
	 */
	protected int getDisplayDPI() {
		// horizontal DPI of the current display
		return Display.getCurrent().getDPI().x;  
	}

	/**
	 * Returns true if we should grab horizontal space when we create this
	 * control. This returns false if the control is aligned to the
	 * left, right, center, top, bottom, or combinations thereof, or uses
	 * "fill". Controls that are stretched or wrapped return true.
	 */
	public boolean canGrabHorizontalSpace() { 
		int swtAlign = getLayoutAlignment();
		// Only stretch and wrap grab. An explicit "fill", matched case-sensitively on the raw
		// field, and all positional alignments do not.
		return 	((swtAlign==16) && (align==null || align.compareTo("fill")!=0)) || 
				swtAlign==SWT.WRAP; 
	}
	
	/**
	 * Returns true if we should grab vertical space when we create this
	 * control. By default this returns false.
	 */
	protected boolean canGrabVerticalSpace() { 
		return false; 
	}

}
