package com.ti.ccstudio.grace.databinding;

import com.ti.ccstudio.grace.internal.databinding.AbstractLiteralBinding;

/**
 * A Binding which represents a boolean literal value embedded in the
 * BindingExpression.
 */
public class BooleanLiteral extends
		AbstractLiteralBinding<IModelBoolean> implements IModelBoolean, IUriBoolean {

	/**
	 * Fixed at construction; setBoolean ignores writes, so getBoolean always returns this value.
	 */
	private boolean literal;

	public BooleanLiteral(boolean literal) {
		super();
		this.literal = literal;
	}

	@Override
	public boolean getBoolean() {
		return literal;
	}

	@Override
	public void setBoolean(boolean value) {
		// cannot set a literal
	}

	@Override
	public String toOperandText() {
		// Operand text is the lowercase keyword.
		return literal ? "true" : "false";
	}
	
	@Override
	public String toString() {
		return toOperandText();
	}
}
