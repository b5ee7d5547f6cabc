/*
 * Holds a fixed list of enumerated strings parsed from a URI: the constructor keeps the URI's
 * protocol and splits its path on ';' into the literal list. toOperandText renders the list in
 * curly brackets, as "{a;b}", while toString prefixes the kept protocol instead.
 */
package com.ti.ccstudio.grace.databinding;

import com.ti.ccstudio.grace.internal.databinding.AbstractLiteralBinding;

import java.util.ArrayList;

/**
 * IModelEnumeration embedded in a BindingExpression.
 */
public class EnumerationLiteral extends
		AbstractLiteralBinding<IModelEnumeration> implements IModelEnumeration, IUriEnumeration {
	
	public static final String openingCurlyBracket = "{";
	public static final String closingCurlyBracket = "}";

	private ArrayList<String> literals;

	private String protocol;
	public EnumerationLiteral(String uri) { 
		protocol = UriUtility.getProtocol(uri);
		String literal = UriUtility.getPath(uri);
		// A path without ';' becomes a one-entry list, so "a" gives [a]; split drops trailing
		// empty entries, so "a;b;" gives [a, b].
		if (literal.indexOf(';') > -1) {
			String[] fixedValues = literal.split(";");
			literals = new ArrayList<String>(fixedValues.length);
			for (int i = 0; i < fixedValues.length; i++) {
				literals.add(fixedValues[i]);
			}
		} else {
			literals = new ArrayList<String>(1);
			literals.add(literal);
		}
	}

	@Override
	public ArrayList<String> getEnumeratedValues() {
		// The internal list itself is returned, so callers' changes alter this literal.
		return literals;
	}

	@Override
	public String toOperandText() {
		return new StringBuilder(openingCurlyBracket).append(toLiteralString())
		.append(closingCurlyBracket).toString();
	}
	
	private String toLiteralString() {
		StringBuilder text = new StringBuilder();
		for (String literal : literals) {
			text.append(literal);
			text.append(';');
		}
		// Drops the ';' appended after the last entry; an empty list gives "".
		if (text.length() > 0)
			text.deleteCharAt(text.length()-1);
		return text.toString();
	}
	
	@Override
	public String toString() {
		return protocol + toLiteralString();
	}
	
    /**
     * Indexes outside the list, including negatives, give "" instead of throwing.
     */
    public String getGuid(int index) {
        return (index >= 0 && index < literals.size()) ? literals.get(index) : "";
    }	

}
