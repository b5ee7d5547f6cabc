package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IBind;
import com.ti.ccstudio.grace.databinding.IUriElement;
import com.ti.ccstudio.grace.databinding.UriParseException;

/**
 * Parses the expressions of one operator for an {@link AbstractUriBinding.Factory}.
 */
interface IOperatorFactory<T extends IBind, V extends IUriElement<T>>
{
	/**
	 * @return the operator expression, or null when uri is not one, so that the next factory
	 *         can try.
	 */
	V parse(String uri, boolean readOnly, AbstractUriBinding.Factory<T,V> factory, int precedence)
			throws UriParseException;

	String getOperator();
}
