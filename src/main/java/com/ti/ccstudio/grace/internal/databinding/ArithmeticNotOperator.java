/*
 * Bitwise complement of an integer operand, built through the UnaryOperator factory for the "~"
 * text. Unlike addition, this binding can be written as well as read.
 */
package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IModelInteger;
import com.ti.ccstudio.grace.databinding.IUriInteger;

/**
 * Arithmetic NOT operator implementation
 * @see UnaryOperator
 */
public class ArithmeticNotOperator extends UnaryOperator<IModelInteger,IUriInteger> implements IUriInteger
{
	@Override
	protected UnaryOperator.Binding<IModelInteger> createBinding() 
	{
		return new ArithmeticNotOperator.Binding();
	}

	private final static String OP = "~";

	/**
	 * One shared instance that holds only the operator text.
	 */
	static IOperatorFactory<IModelInteger, IUriInteger> factory = new Factory();
	
	private static class Factory extends UnaryOperator.Factory<IModelInteger, IUriInteger>
	{

		private Factory()
		{
			super(OP);
		}
		
		@Override
		protected UnaryOperator<IModelInteger,IUriInteger> createOperator()
		{
			return new ArithmeticNotOperator();
		}
	}

	private static class Binding extends UnaryOperator.Binding<IModelInteger> implements IModelInteger
	{
		@Override
		public long getInteger() 
		{			
			// Flips all 64 bits, e.g. an operand of 5 reads as -6.
			return (~operand.getInteger());
		}

		@Override
		public void setInteger(long value) 
		{	
			// The value is complemented before it is stored, so that a later read gives back what
			// was written: setting 5 stores -6 in the operand, and getInteger returns ~(-6), which
			// is 5.
			operand.setInteger(~value);
		}
	}
}
