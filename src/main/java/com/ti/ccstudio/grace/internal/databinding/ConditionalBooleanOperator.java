/*
 * Conditional expression that yields a boolean. The ConditionalOperator base chooses the branch,
 * and this binding reads from and writes to whichever branch getConditionalBranch returns.
 */
package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IModelBoolean;
import com.ti.ccstudio.grace.databinding.IUriBoolean;

public class ConditionalBooleanOperator extends ConditionalOperator<IModelBoolean, IUriBoolean> implements IUriBoolean
{
	static class Factory extends ConditionalOperator.Factory<IModelBoolean, IUriBoolean>
	{
		private Factory() {}
		
		@Override
		protected ConditionalOperator<IModelBoolean,IUriBoolean> createOperator()
		{
			return new ConditionalBooleanOperator();
		}
	}
	/**
	 * A single shared instance, since the private constructor blocks any others.
	 */
	static Factory factory = new Factory();
	

	private static class Binding extends ConditionalOperator.Binding<IModelBoolean>implements IModelBoolean
	{
		@Override public boolean getBoolean() { return getConditionalBranch().getBoolean(); }
		/**
		 * The write goes to the currently selected branch, so the same binding can update
		 * different model values as the condition changes.
		 */
		@Override public void setBoolean(boolean value) { getConditionalBranch().setBoolean(value); }
	}

	@Override
	protected ConditionalOperator.Binding<IModelBoolean> createBinding() 
	{
		return new ConditionalBooleanOperator.Binding();
	}
}
