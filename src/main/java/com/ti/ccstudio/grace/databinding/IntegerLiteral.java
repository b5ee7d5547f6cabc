package com.ti.ccstudio.grace.databinding;

import com.ti.ccstudio.grace.internal.databinding.AbstractLiteralBinding;

/**
 * A Binding which represents an integer literal value embedded directly in the
 * BindingExpression.
 */
public class IntegerLiteral extends
		AbstractLiteralBinding<IModelInteger> implements IModelInteger, IUriInteger {

	/**
	 * setInteger ignores writes, so getInteger always returns this value.
	 */
	private long literal;

	public IntegerLiteral(long literal) {
		super();
		this.literal = literal;
	}

	@Override
	public long getInteger() {
		return literal;
	}

	@Override
	public void setInteger(long value) {
		// cannot set a literal
	}

	@Override
	public String toOperandText() {
		// Decimal text with a leading '-' when negative, e.g. -5 gives "-5".
		return Long.toString(literal);
	}

}
