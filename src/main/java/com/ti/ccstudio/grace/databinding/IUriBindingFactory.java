package com.ti.ccstudio.grace.databinding;

/**
 * Parses attribute text into binding expressions.
 */
public interface IUriBindingFactory<V> {

	/**
	 * @return the expression, or null for null or empty text.
	 */
	public V parseUri(String uri, boolean readOnly) throws UriParseException;

	/**
	 * Parses the text of an expression, without scheme, trying operators from precedence on.
	 */
	public V parseExpression(String uri, boolean readOnly, int precedence) throws UriParseException;
}
