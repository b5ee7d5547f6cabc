package com.ti.ccstudio.grace.ui.widgets;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;

/**
 * Color registry used for managing allocated SWT colors and
 * derived colors.  Colors are stored as integer RGB, consisting 
 * of three, 2-digit, consecutive hex characters representing 
 * red, green and blue levels. Example colors with RGB representation: 
 * black = 000000, white = ffffff, red = ff0000, green = 00ff00, blue = 0000ff.
 */
public class ColorRegistry extends AbstractRegistry<Color> {
	
	/**
	 * Constructor
	 * @param parent used to determine a valid SWT device.
	 */
	public ColorRegistry(Composite parent) {
		super(parent);
	}
	
	/**
	 * Allocates an SWT color with the given RGB, reusing an existing
	 * color if one has already been allocated.
	 * @param red 0-255 level of red color
	 * @param green 0-255 level of green color
	 * @param blue 0-255 level of blue color
	 * @return SWT color with the given red, green and blue levels
	 */
	public Color createColor(int red, int green, int blue) {
		// The key is six lowercase hex digits, two per level, so (255, 128, 0) becomes "ff8000".
		// Equal levels always map to the same key and reuse one registered color.
		StringBuffer id = new StringBuffer();
		id.append(String.format("%02x", red));
		id.append(String.format("%02x", green));
		id.append(String.format("%02x", blue));
		String key = id.toString();
		Color color = getResource(key);
		if (color == null) {
			// Only a cache miss allocates a new SWT color. It is then registered under the key so
			// later calls return this instance.
			color = new Color(device, red, green, blue);
			putResource(key, color);
		}
		return color;
	}
	
	/**
	 * Brightens the color by increasing the brightness of the color
	 * such that it is halfway between it's current level and white.
	 * @param color the color to brighten
	 * @return brightened color
	 */
	public Color createBrighterColor(Color color) {
		float[] hsb = color.getRGB().getHSB();
		// Hue and saturation are kept and brightness moves halfway to 1.0, so 0.4 becomes 0.7. The
		// result goes through createColor, so it is registered like any other color.
		RGB brighterColor = new RGB(hsb[0], hsb[1], (1.0f + hsb[2]) / 2);
		return createColor(brighterColor.red, brighterColor.green, 
			brighterColor.blue);
	}
	
	/**
	 * Brightens the color by moving the brightness halfway to white
	 * and then adding another 0.25, limited to full brightness
	 * @param color the color to brighten
	 * @return brightened color
	 */
	public Color createBrightestColor(Color color) {
		float[] hsb = color.getRGB().getHSB();
		// A brightness of 0.4 gives 0.7 + 0.25 = 0.95. Any starting brightness of 0.5 or more
		// reaches the 1.0 cap.
		RGB brighterColor = new RGB(hsb[0], hsb[1], Math.min(((1.0f + hsb[2]) / 2) + 0.25f, 1.0f));
		return createColor(brighterColor.red, brighterColor.green, 
			brighterColor.blue);
	}
	
	/**
	 * Creates grey color derived from the given color by calculating
	 * the relative luminary and making [r, g, b] components equal 
	 * to [k, k, k], [0,0,0] &le; k &le; [255,255,255]
	 * @param color the color to convert to grey
	 * @return grey color
	 */
	public Color createGreyColor(Color color) {
		// The luminance weights favour green. Pure red (255, 0, 0) gives 76.
		int grayValue = (int)(0.2989 * color.getRed() + 0.5870 * color.getGreen() + 0.1140 * color.getBlue());
		// Moves the grey halfway to white, so red's 76 becomes 76 + 179 / 2 = 165 and black
		// becomes 127. The result is never darker than 127.
		grayValue += (255 - grayValue) / 2;
		return createColor(grayValue, grayValue, grayValue);
	}
	
	/**
	 * Computes a 24-bit RGB number from a string.  The string can
	 * start with "#" (hexadecimal), "0x" (hexadecimal) or a trivial
	 * decimal number.
	 * @param value string containing a valid RGB hexidecimal or
	 * decimal representation.
	 * @return 24-bit RGB computed value
	 * @throws NumberFormatException if the string is an invalid 
	 * hex number or decimal number
	 */
	public static int parseRGB(String value) {
		int rgb = 0;
		// Only the lowercase "0x" prefix is recognised. Anything else without a leading "#" is
		// parsed as decimal.
		if (value.startsWith("#")) {
			rgb = Integer.parseInt(value.substring(1), 16);
		}
		else if (value.startsWith("0x")) {
			rgb = Integer.parseInt(value.substring(2), 16);
		}
		else {
			rgb = Integer.parseInt(value);
		}
		return rgb;
	}

	/**
	 * Converts the RGB color into a string that starts with "#",
	 * followed by the hex representation of 24-bit color.
	 * @param color SWT to convert to string
	 * @return hexidecimal RGB string
	 */
	public static String toString(Color color) {
		// Packs the levels as 0xRRGGBB, so (255, 128, 0) gives "#ff8000".
		int rgb = (color.getRed() << 16) | (color.getGreen() << 8) | color.getBlue();
		return "#" + Integer.toHexString(rgb);
	}
	
	/**
	 * Converts the RGB color into a string that starts with "#",
	 * followed by the hex representation of 24-bit color.
	 * @param color AWT to convert to string
	 * @return hexidecimal RGB string
	 */
	public static String toString(java.awt.Color color) {
		int rgb = (color.getRed() << 16) | (color.getGreen() << 8) | color.getBlue();
		return "#" + Integer.toHexString(rgb);
	}
	
	/**
	 * Convenience routine that converts a SWT Color into a AWT Color 
	 * @param color SWT color to convert to AWT color
	 * @return AWT Color constructed in RGB color format
	 */
	public static java.awt.Color deriveAWTColor(Color color) {
		return new java.awt.Color(color.getRed(), color.getGreen(), color.getBlue());
	}
}
