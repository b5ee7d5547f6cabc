package com.ti.ccstudio.grace.databinding;

import com.ti.ccstudio.grace.internal.databinding.AbstractLiteralBinding;

/**
 * A Binding which represents a float literal value embedded in the
 * BindingExpression.
 * 
 */
public class FloatLiteral extends
		AbstractLiteralBinding<IModelFloat> implements IModelFloat, IUriFloat {

	/**
	 * setFloat ignores writes, so getFloat always returns this value.
	 */
	private double literal;

	public FloatLiteral(double literal) {
		super();
		this.literal = literal;
	}

	@Override
	public double getFloat() {
		return literal;
	}

	@Override
	public void setFloat(double value) {
		// cannot set a literal
	}

	@Override
	public String toOperandText() {
		// Double.toString always shows a fraction or exponent, e.g. 2 gives "2.0" and 1e10 gives
		// "1.0E10".
		return Double.toString(literal);
	}

}
