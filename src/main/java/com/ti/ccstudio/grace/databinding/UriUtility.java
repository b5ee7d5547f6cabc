package com.ti.ccstudio.grace.databinding;

/**
 * Splits attribute text into its scheme and path. Only the schemes listed here count, so plain
 * text such as "Frequency: 8 MHz" has no scheme.
 */
public class UriUtility {

	private static final String[] protocols = { "literal:", "value:", "ref:", "file:", "http:",
			"email:", "help:", "action:" };

	/**
	 * @return the leading scheme with its colon, e.g. "value:", or "" when there is none.
	 */
	public static String getProtocol(String uri) {
		if (uri != null) {
			for (String protocol : protocols) {
				if (uri.startsWith(protocol))
					return protocol;
			}
		}
		return "";
	}

	/**
	 * @return the text after one leading scheme, e.g. "literal:value:x" gives "value:x"; text
	 *         without a scheme, and null, come back unchanged.
	 */
	public static String getPath(String uri) {
		return (uri == null) ? null : uri.substring(getProtocol(uri).length());
	}

	public static boolean isURI(String uri) {
		return getProtocol(uri).length() > 0;
	}

	public static boolean isValue(String uri) {
		return getProtocol(uri).equals("value:");
	}

	/**
	 * @return true for text without a scheme or with "literal:".
	 */
	public static boolean isLiteral(String uri) {
		String protocol = getProtocol(uri);
		return protocol.length() == 0 || protocol.equals("literal:");
	}

	public static boolean isReference(String uri) {
		return getProtocol(uri).equals("ref:");
	}

	public static boolean isFile(String uri) {
		return getProtocol(uri).equals("file:");
	}

	public static boolean isHtml(String uri) {
		return getProtocol(uri).equals("http:");
	}

	public static boolean isAction(String uri) {
		return getProtocol(uri).equals("action:");
	}
}
