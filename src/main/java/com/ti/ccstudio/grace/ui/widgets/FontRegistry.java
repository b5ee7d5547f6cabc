package com.ti.ccstudio.grace.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Font registry used for managing allocated SWT fonts.  A
 * font can be allocated via a font from the string name, point 
 * size and style, or construct it from an AWT font.
 */
public class FontRegistry extends AbstractRegistry<Font> {

	/**
	 * Constructor
	 * @param parent used to determine a valid SWT device.
	 */
	public FontRegistry(Composite parent) {
		super(parent);
	}

	/**
	 * Allocate a new font, reusing an existing font if a font
	 * with identical properties has already been allocated.
	 * @param fontName the name of the font
	 * @param pitchSize the point size of the font. 1 point = 1/72 of an inch.
	 * @param style the style of the font which must be one or more of 
	 * the following SWT values: NORMAL, BOLD, ITALIC.  If multiples are 
	 * specified in a set, they must be melded via an OR (e.g., BOLD|ITALIC)
	 * @return SWT font created with the given properties.
	 */
	public Font createFont(String fontName, int pitchSize, int style) {
		// The key is the name, the point size and a "b" and/or "i" flag, so ("Arial", 10, BOLD)
		// gives "Arial10b". Style bits other than bold and italic do not change the key.
		StringBuilder id = new StringBuilder(fontName);
		id.append(pitchSize);
		id.append((style & SWT.BOLD) != 0 ? "b" : "");
		id.append((style & SWT.ITALIC) != 0 ? "i" : "");
		String key = id.toString();
		org.eclipse.swt.graphics.Font font = getResource(key);
		if (font == null) {
			FontData fontData = new FontData(fontName, pitchSize, style);
			font = new Font(device, fontData);
			putResource(key, font);
		}
		return font;
	}
	
	/**
	 * Converts a AWT font to an SWT font.
	 * @param font the AWT font to to convert to SWT
	 * @return converted SWT font
	 */
	public Font convertFont(java.awt.Font font) {
		int dpi = Display.getDefault().getDPI().y;
		// Treats the AWT size as pixels at the display's vertical DPI and rounds to the nearest
		// point. A size of 16 at 96 DPI gives 12 points.
		return createFont(font.getName(), 
			(int)(font.getSize() * 72.0 / dpi + 0.5), 
			(font.isBold() ? SWT.BOLD : 0) | (font.isItalic() ? SWT.ITALIC : 0));
	}
	
	/**
	 * Convenience routine for converting a SWT font to an AWT font
	 * @param fromFont the SWT font that will be converted
	 * @return converted AWT font using the font name, the font pitch size
	 * calculated using the screen DPI.  Returns null if the fromFont
	 * does not behave like a valid font object.
	 */
	public static java.awt.Font deriveAWTFont(Font fromFont) {
		FontData[] fontData = fromFont.getFontData();
		// Only the first font data entry is used.
		int pitchSize = fontData[0].getHeight();
		int style = fontData[0].getStyle();
		boolean bold = (style & SWT.BOLD) != 0;
		boolean italic = (style & SWT.ITALIC) != 0;
		
		// A height of zero or less yields null instead of an AWT font.
		if (pitchSize > 0) {						
			int dpi = Display.getDefault().getDPI().y;
			// Converts points back to pixels with truncation, so 12 points at 96 DPI gives 16.
			pitchSize = (int)(pitchSize / 72.0 * dpi);
			style = (bold ? java.awt.Font.BOLD : 0) + (italic ? java.awt.Font.ITALIC : 0);
			if (style == 0) {
				style = java.awt.Font.PLAIN;
			}
			return new java.awt.Font(fontData[0].getName(), style, pitchSize);
		}
		else {
			return null;
		}
	}
}
