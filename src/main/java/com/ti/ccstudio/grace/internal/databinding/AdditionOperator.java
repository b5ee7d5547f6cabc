/*
 * Integer addition for URI expressions. The inherited parse splits the text at the last "+"
 * outside brackets, parses the left side at the same precedence and the right side one level
 * higher, and builds a read-only binding that adds the two bound operands.
 */
package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IModelInteger;
import com.ti.ccstudio.grace.databinding.IUriInteger;

/**
 * Addition operator implementation
 * @see BinaryOperator
 */
public class AdditionOperator extends BinaryOperator<IModelInteger,IUriInteger> implements IUriInteger
{
	@Override
	protected BinaryOperator.Binding<IModelInteger> createBinding() 
	{
		return new AdditionOperator.Binding();
	}

	private final static String OP = "+";

	/**
	 * One shared instance that holds only the operator text, so it can be reused for every parse.
	 */
	static IOperatorFactory<IModelInteger, IUriInteger> factory = new Factory();
	
	private static class Factory extends BinaryOperator.Factory<IModelInteger, IUriInteger>
	{

		private Factory()
		{
			super(OP);
		}
		
		@Override
		protected BinaryOperator<IModelInteger,IUriInteger> createOperator()
		{
			return new AdditionOperator();
		}
	}

	private static class Binding extends BinaryOperator.Binding<IModelInteger> implements IModelInteger
	{
		@Override
		public long getInteger() 
		{			
			// Both operands are read on each call, so the sum follows current model values; long
			// addition wraps on overflow, e.g. Long.MAX_VALUE + 1 gives Long.MIN_VALUE.
			return leftOperand.getInteger() + rightOperand.getInteger();
		}

		/**
		 * Writes are ignored because the inherited parse throws when readOnly is false, since
		 * allowWritable is not overridden.
		 */
		@Override
		public void setInteger(long value) 
		{	
			/* This is a readonly property */
		}
	}
}
