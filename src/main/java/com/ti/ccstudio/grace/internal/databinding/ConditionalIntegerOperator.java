/*
 * Conditional expression that yields a long. The ConditionalOperator base picks the branch, and
 * this binding reads from and writes to whichever branch getConditionalBranch returns at each
 * call.
 */
package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IModelInteger;
import com.ti.ccstudio.grace.databinding.IUriInteger;

public class ConditionalIntegerOperator extends ConditionalOperator<IModelInteger, IUriInteger> implements IUriInteger
{
	static class Factory extends ConditionalOperator.Factory<IModelInteger, IUriInteger>
	{
		private Factory() {}
		
		@Override
		protected ConditionalOperator<IModelInteger,IUriInteger> createOperator()
		{
			return new ConditionalIntegerOperator();
		}
	}
	/**
	 * A single shared instance, since the private constructor blocks any others.
	 */
	static Factory factory = new Factory();

	private static class Binding extends ConditionalOperator.Binding<IModelInteger>implements IModelInteger
	{
		@Override public long getInteger() { return getConditionalBranch().getInteger(); }
		/**
		 * The branch is looked up again for each write, so a change in the condition redirects
		 * later writes to the other operand.
		 */
		@Override public void setInteger(long value) { getConditionalBranch().setInteger(value); }
	}

	@Override
	protected ConditionalOperator.Binding<IModelInteger> createBinding() 
	{
		return new ConditionalIntegerOperator.Binding();
	}
}
