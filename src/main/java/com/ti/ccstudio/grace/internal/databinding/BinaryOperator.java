package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IBind;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IUriElement;
import com.ti.ccstudio.grace.databinding.UriParseException;

/**
 * Base class for operator bindings
 */
abstract class BinaryOperator <T extends IBind, V extends IUriElement<T>> implements IUriElement<T>
{
	/**
	 * Parses "left op right" around the last top-level occurrence of operator.
	 */
	abstract static class Factory <T extends IBind, V extends IUriElement<T>> implements IOperatorFactory<T,V>
	{		
		private String operator;
		
		protected Factory(String operator)
		{
			this.operator = operator;			
		}		

		
		protected abstract BinaryOperator <T, V> createOperator(); 
		
		protected boolean allowWritable(V leftOperand, V rightOperand) { return false; }
		
		/**
		 * Parse the string for another operator expression
		 * 
		 * @param uri text to parse
		 * @param readOnly if true the operands being parsed should be expressions that
		 * return read only binding elements whose value shall be derived from one or more
		 * IModelXxx elements only through mathematical and relational operations.
		 * @param factory to use for binding creation.
		 * @param precedence The index of the expression to parse
		 * 
		 * @return operator binding if "uri" is an operator expression else null
		 * @throws UriParseException
		 */
		@Override
		public V parse(
				String uri, 
				boolean readOnly, 
				AbstractUriBinding.Factory<T,V> factory,
				int precedence
				)
				throws UriParseException
		{
			// Splitting at the last occurrence and reparsing the left side at the same precedence
			// makes the operator left-associative: "1-2-3" becomes (1-2)-3. The right side starts
			// at precedence+1.
			int pos = factory.findLastIndexOf(uri, operator);
			// An operator at index 0 or as the last character leaves the text to later factories.
			if (pos > 0 && pos < uri.length()-1)
			{
				String operandText = uri.substring(0, pos);
				V leftOperand = factory.parseExpression(operandText.trim(), readOnly, precedence);
				operandText = uri.substring(pos+operator.length());
				V rightOperand = factory.parseExpression(operandText.trim(), readOnly, precedence+1);
				
				// Checked after both operands are parsed, so operand errors are reported first.
				// With the default allowWritable, every binary operator is rejected for read/write
				// properties.
				if (readOnly == false && allowWritable(leftOperand, rightOperand) == false)
				{
					StringBuilder msg = new StringBuilder();
					msg.append("The '");
					msg.append(operator);
					msg.append("' operator is not allowed here.")
						.append("  You cannot use binary operators to bind read/write properties.");
					throw new UriParseException(msg.toString());
				}

				BinaryOperator<T,V> result = createOperator();
				result.leftOperand = leftOperand;
				result.rightOperand = rightOperand;
				result.operator = operator;				
				// The cast holds only if createOperator returns a class that also implements V, as
				// AdditionOperator does with IUriInteger.
				return (V) result;
			}
			return null;
		}
		
		public String getOperator()
		{
			return operator;
		}
	}
	
	
	/**
	 * Listeners and disposal go to both operands, so a change in either one reaches the listener.
	 */
	abstract static class Binding <T extends IBind> implements IBind
	{
		protected T leftOperand;
		protected T rightOperand;

		@Override
		public void dispose()
		{
			leftOperand.dispose();
			rightOperand.dispose();
		}

		@Override
		public void addChangeListener(IModelChangedListener listener)
		{
			leftOperand.addChangeListener(listener);
			rightOperand.addChangeListener(listener);
		}

		@Override
		public void removeChangeListener(IModelChangedListener listener)
		{
			leftOperand.removeChangeListener(listener);
			rightOperand.removeChangeListener(listener);
		}		

		public boolean isStale()
		{
			if (leftOperand.isStale() || rightOperand.isStale())
				return true;
			return false;
		}
	}
	
	protected abstract Binding<T> createBinding();
	
	protected String operator;	
	protected V leftOperand;
	protected V rightOperand;
	
	@SuppressWarnings("unchecked")
	@Override
	public T bind(IBindingContext context)
	{
		// Each call builds a fresh binding and binds both operands again, so nothing is shared
		// between calls.
		Binding<T> result = createBinding();
		result.leftOperand = leftOperand.bind(context);
		result.rightOperand = rightOperand.bind(context);
		return (T) result;
	}


	@Override
	public String toOperandText()
	{
		StringBuilder text = new StringBuilder();
		text.append(leftOperand.toOperandText());
		text.append(" ");
		text.append(operator);
		text.append(" ");
		text.append(rightOperand.toOperandText());
		return text.toString();
	}

	public String toString()
	{
		StringBuilder result = new StringBuilder();
		result.append("value:");
		result.append(toOperandText());
		return result.toString();
	}
	
	public String getGuid()
	{
		// The left operand's guid is preferred. The right one is used only when the left gives
		// null.
		String guid = leftOperand.getGuid(); 
		if (guid == null)
			guid = rightOperand.getGuid();
		return guid;
	}
}
