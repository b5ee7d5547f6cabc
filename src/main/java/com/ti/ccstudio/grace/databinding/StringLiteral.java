/*
 * Wraps a fixed string: getString yields only the URI path part of the stored text, toString
 * returns the stored text as given, and setString ignores writes.
 */
package com.ti.ccstudio.grace.databinding;

import com.ti.ccstudio.grace.internal.databinding.AbstractLiteralBinding;

/**
 * A string literal.
 */
public class StringLiteral extends
		AbstractLiteralBinding<IModelString> implements IModelString, IUriString {
	
	public static final String singleQuote = "'";

	private String literal;

	public StringLiteral(String literal) {
		super();
		this.literal = literal.replaceAll("'", singleQuote);
	}

	@Override
	public String getString() {
		return UriUtility.getPath(literal);
	}

	@Override
	public void setString(String value) {
		// cannot set a literal
	}

	@Override
	public String toOperandText() {
		
		String result = getString();
		result.replace("'", singleQuote);
		// Encloses the path part in single quotes, so a path of abc becomes 'abc'.
		return new StringBuilder("'").append(result).append("'").toString();
	}

	@Override
	public String toString() {
		return literal;
	}

}
