/*
 * Conditional expression that yields a double. The ConditionalOperator base picks the branch, and
 * reads and writes go to the branch returned by getConditionalBranch.
 */
package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IModelFloat;
import com.ti.ccstudio.grace.databinding.IUriFloat;

public class ConditionalFloatOperator extends ConditionalOperator<IModelFloat, IUriFloat> implements IUriFloat
{
	static class Factory extends ConditionalOperator.Factory<IModelFloat, IUriFloat>
	{
		private Factory() {}
		
		@Override
		protected ConditionalOperator<IModelFloat,IUriFloat> createOperator()
		{
			return new ConditionalFloatOperator();
		}		
	}
	/**
	 * A single shared instance, since the private constructor blocks any others.
	 */
	static Factory factory = new Factory();

	private static class Binding extends ConditionalOperator.Binding<IModelFloat>implements IModelFloat
	{
		@Override public double getFloat() { return getConditionalBranch().getFloat(); }
		/**
		 * The write lands on the branch that is selected at the time of the call, so which model
		 * value changes depends on the current condition.
		 */
		@Override public void setFloat(double value) { getConditionalBranch().setFloat(value); }
	}

	@Override
	protected ConditionalOperator.Binding<IModelFloat> createBinding() 
	{
		return new ConditionalFloatOperator.Binding();
	}	
}
