package com.ti.ccstudio.grace.internal.parser;

import java.io.File;

import org.eclipse.swt.SWT;

/**
 * Visio parser context
 */
public class VisioParserContext extends ParserContext {

	VisioParserContext(File filename) {
		super(FileType.VDX,filename);
	}
	
	/**
	 * Returns the font XML followed by the color XML for a style index, either one alone, or null
	 * when neither applies or the context is not Visio. A null index means 0; a non-numeric index
	 * throws NumberFormatException.
	 */
	static String toXmlStringColorAndFont(String index,String indent,ParserContext context) {
		// If this is for visio, translate the RGB color from the index
		if (context instanceof VisioParserContext) {
			VisioParserContext visioContext=(VisioParserContext)context;
			int i=(index!=null)?Integer.parseInt(index):0;
			String font=visioContext.toXmlStringFont(i,indent);
			String color=visioContext.toXmlStringColor(i,indent);
			if (font==null)
				return color;
			else if (color==null)
				return font;
			else return font+color;
		}
		else return null;
	}
	
	// Any color might be the current color (either set for a constant
	// or as a component)
	String currentColor=null;
	private String toXmlStringColor(int i,String indent) {
		if (visioShape!=null) {
			String color=visioShape.getColor(i,this);
			if ((color!=null) && ((currentColor==null) || (color.compareTo(currentColor)!=0))) {
				currentColor=color;
				Color colorNode=new Color(currentColor,null,null);
				return colorNode.toXmlString(indent,this);
			}
		}
		return null;
	}
	/**
	 * Font state starts at height 8, style 0. Font XML is emitted only when height or style
	 * differs from the last one emitted, so repeated runs share one font element.
	 */
	int currentFontHeight=8;
	int currentFontStyle=0;
	private String toXmlStringFont(int i,String indent) {
		if (visioShape!=null) {
			GenericXmlNode masterShape=visioShape.getMasterShape(this);
			GenericXmlNode defaultStyleSheet=visioShape.getDefaultStyleSheet(this);
			int fontHeight=visioDocument.getFontHeight(i,visioShape,masterShape,defaultStyleSheet);
			int fontStyle=visioDocument.getFontStyle(i,visioShape,masterShape,defaultStyleSheet);
			if ((fontHeight!=currentFontHeight) || (fontStyle!=currentFontStyle)) {
				currentFontHeight=fontHeight;
				currentFontStyle=fontStyle;
				// Style bit values 1 and 2 each set one boolean flag of Font; a style of 3 sets
				// both.
				Font font=new Font(null,currentFontHeight,(currentFontStyle&1)!=0,(currentFontStyle&2)!=0);
				return font.toXmlString(indent,this);
			}
		}
		return null;
	}
	
	// Builder for visio files
	VisioDocument visioDocument=null;
	void setVisioDocument(VisioDocument doc) {
		visioDocument=doc;
	}
	VisioDocument getVisioDocument() {
		return visioDocument;
	}

	/**
	 * Set by VisioPage while its children parse, null outside a page.
	 */
	VisioPage visioPage=null;
	void setVisioPage(VisioPage page) {
		visioPage=page;
	}
	VisioPage getVisioPage() {
		return visioPage;
	}

	// Set the current shape
	Shape visioShape=null;
	void setVisioShape(Shape shape) {
		visioShape=shape;
	}
	Shape getVisioShape() {
		return visioShape;
	}
	
	// Attributes that may be applied to any shape
	static void addTransformAttributes(StringBuilder xmlText,ParserContext context) {
		// If this is for visio, let the current shape add its transform
		if (context instanceof VisioParserContext) {
			VisioParserContext visioContext=(VisioParserContext)context;
			Shape visioShape=visioContext.getVisioShape();
			if (visioShape!=null)
				visioShape.addTransformAttributes(xmlText,context);
		}
	}
	static void addAlignmentAttributes(StringBuilder xmlText,ParserContext context) {
		// If this is for visio, add the current shape's horizontal alignment
		if (context instanceof VisioParserContext) {
			VisioParserContext visioContext=(VisioParserContext)context;
			Shape visioShape=visioContext.getVisioShape();
			if (visioShape!=null) {
				GenericXmlNode masterShape=visioShape.getMasterShape(visioContext);
				GenericXmlNode defaultStyleSheet=visioShape.getDefaultStyleSheet(visioContext);
				// Only style index 0 is consulted for alignment.
				int index=0;
				int align=visioContext.visioDocument.getHorizontalAlign(index,visioShape,masterShape,defaultStyleSheet);
				// Only these two values add an align attribute; any other value adds none.
				if (align==SWT.RIGHT)
					xmlText.append(AbstractXmlNode.toAttributeString("align", "right"));
				else if (align==SWT.CENTER)
					xmlText.append(AbstractXmlNode.toAttributeString("align", "center"));
			}
		}
	}

}
