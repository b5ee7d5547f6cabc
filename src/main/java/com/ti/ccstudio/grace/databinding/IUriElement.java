package com.ti.ccstudio.grace.databinding;

/**
 * A parsed binding expression. Its toString() gives the attribute text it was parsed from.
 */
public interface IUriElement<T extends IBind> {

	/**
	 * @return the live value of this expression in context, or null when the context holds none.
	 */
	public T bind(IBindingContext context);

	/**
	 * @return this expression as an operand of another one, without the "value:" scheme.
	 */
	public String toOperandText();

	/**
	 * @return the identifier this expression refers to, or null when it refers to none.
	 */
	public String getGuid();
}
