package com.ti.ccstudio.grace.databinding;

/**
 * Thrown when attribute text is no valid binding expression.
 */
public class UriParseException extends Exception {
	static final long serialVersionUID=0L;

	public UriParseException(String message) {
		super(message);
	}
}
