package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IBind;
import com.ti.ccstudio.grace.databinding.IUriBindingFactory;
import com.ti.ccstudio.grace.databinding.IUriElement;
import com.ti.ccstudio.grace.databinding.UriParseException;
import com.ti.ccstudio.grace.databinding.UriUtility;

import java.util.ArrayList;

/**
 * Base class for the binding classes
 */
public abstract class AbstractUriBinding <T extends IBind> implements IUriElement<T>
{	
	protected String identifier;

	/**
	 * Base class for all Uri type binding factories
	 */
	abstract public static class Factory <T extends IBind,V extends IUriElement<T>> implements IUriBindingFactory<V>
	{
		/**
		 * One brace pair in a singly linked chain. The head is always "(" ")" and pairs added
		 * later sit right behind it. Braces inside a pair further down the chain are not counted
		 * for the pairs before it.
		 */
		private static class Bracket
		{
			private String openingBrace;
			private String closingBrace;
			private Bracket link;
			
			Bracket(String opening, String closing, Bracket next)
			{
				openingBrace = opening;
				closingBrace = closing;
				link = next;
			}
			
			/**
			 * True when endingPos lies inside this pair or any pair further down the chain.
			 * Unescaped opening braces up to and including endingPos are counted, minus closing
			 * braces when the two differ, and the position is inside when the result is above
			 * zero. A pair whose opening and closing brace are the same, such as a quote, is
			 * matched by parity alone.
			 */
			boolean isInBracket(String leftOperand, int endingPos)
			{
				int count = countBraces(leftOperand, openingBrace, endingPos);
				if (count > 0)
				{
					if (closingBrace.compareTo(openingBrace) != 0)
						count -= countBraces(leftOperand, closingBrace, endingPos);
					else
						count &= 1;
					if (count > 0)
						return true;
				}

				if (link != null)
					return link.isInBracket(leftOperand, endingPos);
				return false;
			}
			
			/**
			 * Counts occurrences of brace that start at or before endingPos. It skips those
			 * preceded by a backslash and those inside a pair further down the chain. A match at
			 * index 0 is always counted.
			 */
			private int countBraces(String leftOperand, String brace, int endingPos)
			{
				int count = 0;
				for (int pos=0; pos<= endingPos; pos += brace.length())
				{
					pos = leftOperand.indexOf(brace, pos);
					if (pos >= 0 && pos <= endingPos)
					{
						if (pos == 0 || (leftOperand.charAt(pos-1) != '\\' && (link == null || link.isInBracket(leftOperand,  pos) == false)) )
							count += 1;
					}
					else
						break;
				}
				return count;
			}
		}
		private ArrayList<IOperatorFactory<T,V>> operatorFactories = new ArrayList<IOperatorFactory<T,V>>();
		private Bracket brackets = null;

		public Factory()
		{
			brackets = new Bracket("(", ")", null);
		}
		
		/**
		 * Append an operator implementation to the list of operators that this binding factory supports
		 * 
		 * @param factory
		 */
		protected void addOperatorFactory (IOperatorFactory<T, V> factory)
		{
			operatorFactories.add(factory);
		}

		/**
		 * Add opening and closing braces
		 * @param openingBrace left brace
		 * @param closingBrace right brace
		 */
		protected void addBraces(String openingBrace, String closingBrace)
		{
			// New pairs are inserted right after the head, so parentheses are always checked
			// first.
			brackets.link = new Bracket(openingBrace, closingBrace, brackets.link);
		}

		boolean isOperatorInAnyBrackets(String leftOperand, int endingPos)
		{
			if (brackets == null)
				return false;
			return brackets.isInBracket(leftOperand, endingPos);
		}

		/**
		 * Override this to parse literals
		 * 
		 * @param uri string to parse
		 * 
		 * @return instance of the expression
		 * 
		 * @throws UriParseException
		 */
		protected abstract V parseLiteral(String uri) throws UriParseException;
		
		/**
		 * Override this to change the behavior to parse literal operands
		 * 
		 * @param operand text to parse
		 * @return instance of the expression
		 */
		protected V parseLiteralOperand(String operand) throws UriParseException
		{
			return parseLiteral(operand);		
		}

		/**
		 * This is the initial entry point to parse a URI with the last element
		 * being the identifier of a model property.
		 * 
		 * @param uri to parse
		 * @param readOnly if true the operands being parsed should be expressions that
		 * return read only binding elements whose value shall be derived from one or more
		 * IModelXxx elements only through mathematical and relational operations.
		 * 
		 * @return expression or null.
		 * @throws UriParseException
		 */
		public V parseUri(String uri, boolean readOnly) throws UriParseException
		{
			V result = null;
			if (uri == null || uri.length() == 0)
				return null;
			// Only URIs accepted by UriUtility.isValue are parsed as expressions, starting at the
			// lowest precedence index. Anything else goes to parseLiteral unchanged.
			if (UriUtility.isValue(uri))
			{
				result= parseExpression(UriUtility.getPath(uri).trim(), readOnly, 0);
			}
			else
			{
				result = parseLiteral(uri);
			}
			return result;
		}
		
		/**
		 * Parse parentheses from starting and ending parenethesis
		 * 
		 * @param uri to parse
		 * @param readOnly if true the operands being parsed should be expressions that
		 * return read only binding elements whose value shall be derived from one or more
		 * IModelXxx elements only through mathematical and relational operations.
		 * 
		 * @return if valid content between parentheses else null
		 */
		private V parseParentheses(		
			String uri, 
			boolean readOnly
			) throws UriParseException 
		{
			// Only text that both starts with '(' and ends with ')' is unwrapped. Both error
			// helpers always throw, so null is returned only when the text does not start with
			// '('.
			if (uri.startsWith("(") == false)
				return null;
			
			if (uri.endsWith(")"))
			{
				String param = uri.substring(1, uri.length() - 1);
				return parseExpression(param.trim(), readOnly, 0);
			}
			else
			{
				// Example: "(a) b" fails with a missing-operator message quoting ") b".
				int pos = uri.lastIndexOf(")");
				if (pos < 0)
					composeMissingClosingBraceErrMsg(uri, "')' parenthesis");
				else
					composeMissingOperatorErrMsg(uri.substring(pos));
			}
			return null;
		}
		
		/**
		 * Create a valid expression to use when building a binding
		 * 
		 * @param uri text to evaluate
		 * @param readOnly if true the operands being parsed should be expressions that
		 * return read only binding elements whose value shall be derived from one or more
		 * IModelXxx elements only through mathematical and relational operations.
		 * @param precedence the order of precedence for these operators
		 * 
		 * @return expression that will be used when creating a binding
		 */
		public V parseExpression(
				String uri, 
				boolean readOnly,
				int precedence) throws UriParseException
		{
			if (uri == null || uri.length() == 0)
				throw new UriParseException("Empty param");

			// Factories are tried from index precedence upward and the first non-null result wins.
			// A lower index splits first and so binds more loosely.
			V result = null;
			for (int i= precedence; i < operatorFactories.size(); i++)
			{
				IOperatorFactory<T,V> factory = operatorFactories.get(i);
				result = factory.parse(uri,  readOnly, this, i);
				if (result != null)
					break;
			}

			// Parentheses are tried only after every operator, so "(a) + (b)" is split at the
			// top-level '+' rather than unwrapped to "a) + (b".
			if (result == null)
				result = parseParentheses(uri, readOnly);
			String literalErrorMessage = null;
			if (result == null)
			{
				try
				{
					result = parseLiteralOperand(uri);
				}
				catch (UriParseException e)
				{
					// uri is non-empty here. A failed literal that starts with a digit is reported
					// as is. Otherwise the message is kept and the text is retried as an
					// identifier.
					if (Character.isDigit(uri.charAt(0)))
						throw e;
					else
						literalErrorMessage = e.getLocalizedMessage();
				}
			}
			if (result == null)
				result = parseIdentifier(uri, literalErrorMessage);

			return result;
		}
		
		/**
		 * Implement this method in the derived classes to create a literal bindings.
		 * 
		 * @param identifier the identifier to bind
		 * 
		 * @return a binding that represent the literal
		 */
		protected abstract V bindValue(String identifier);

		/**
		 * Parse the identifier part of the URI
		 * @param identifier identifier part
		 * 
		 * @return element that defined the path to a model property
		 */
		protected V parseIdentifier(String identifier, String literalErrorMessage) throws UriParseException
		{
			// Accepts Java identifier characters, '$', '[', ']' and '.'. At the first other
			// character the run of unaccepted characters is collected and reported. Both error
			// helpers throw, so only the first run is ever reported. Example: "a b" gives the
			// white-space error, and "a#b" gives the unrecognized-text error for "#".
			for (int i=0; i< identifier.length(); i++)
			{
				char ch = identifier.charAt(i);
				if (Character.isJavaIdentifierPart(ch) || ch == '$' || ch == '[' || ch == ']' || ch == '.')
					continue;
				StringBuilder unrecognizedText = new StringBuilder(ch);
				for (; i < identifier.length(); i++)
				{
					ch = identifier.charAt(i);
					if (Character.isJavaIdentifierPart(ch) || ch == '$' || ch == '[' || ch == ']' || ch == '.')
						break;
					unrecognizedText.append(ch);
				}
				String text = unrecognizedText.toString();
				if (text.trim().length() == 0)
					composeUnexpectedWhiteSpaceErrMsg(identifier);
				else
					composeUnrecognizedTextErrMsg(text, literalErrorMessage);
			}

			return bindValue(identifier);
		}

		/**
		 * Find operator index in uri that is not inside a bracket
		 * 
		 * @param uri URI to evaluate
		 * @param operator the operator to search for, e.g., "+", "&", "/", etc
		 * @return index to the found operator else -1
		 */
		int findFirstIndexOf(String uri, String operator, int startingPos)
		{
			// Returns the first occurrence at or after startingPos whose preceding text is not
			// inside a bracket, or -1. A match at index 0 is returned without the bracket check.
			int pos = startingPos;
			do
			{
				pos = uri.indexOf(operator, pos);
				if (pos > 0 && isOperatorInAnyBrackets(uri, pos-1) == true)
				{
					pos += operator.length();
					if (pos < uri.length())
						continue;
					pos = -1;
				}
				break;
			} while (true);
			return pos;
		}

		/**
		 * Find the last matching operator index in uri that is not inside a bracket
		 * 
		 * @param uri URI to evaluate
		 * @param operator the operator to search for, e.g., "+", "&", "/", etc
		 * @return index to the found operator else -1
		 */
		int findLastIndexOf(String uri, String operator)
		{
			// The result may be 0 or less when no usable occurrence is found.
			// BinaryOperator.Factory.parse only uses positions above 0.
			int pos = uri.lastIndexOf(operator);
			while (pos > 0)
			{
				if (isOperatorInAnyBrackets(uri, pos-1))
					pos = uri.lastIndexOf(operator, pos - 1);
				else
					break;
			}

			return pos;
		}

		/**
		 * Find the first matching closing brace
		 * 
		 * @param uri to search
		 * @param openingBrace
		 * @param closingBrace
		 * @return index to brace else -1 if not found
		 */
		int findMatchingBrace(String uri, String openingBrace, String closingBrace)
		{
			// uri is expected to start just after an opening brace. Each round pairs the next
			// closing brace with the next nested opening brace, and both searches skip text inside
			// registered brackets. The first closing brace not preceded by an unpaired opening
			// brace is returned. Example with "{" and "}" not registered as brackets: "x{y}z}"
			// returns 5.
			int pos = -1;
			int nestedBracePos = -1;
			do
			{
				pos = findFirstIndexOf(uri, closingBrace, pos+1);
				nestedBracePos = findFirstIndexOf(uri, openingBrace, nestedBracePos+1);
				if (nestedBracePos < 0 || pos <= nestedBracePos)
					break;
			}
			while (true);
			return pos;		
		}

		/**
		 * Compose an error message for whitespace that does not seem to be a valid part of the URI
		 * @param uri to evaluate
		 * @throws UriParseException return an error message for a detected invalid whitespace
		 */
		static String composeUnexpectedWhiteSpaceErrMsg(String uri) throws UriParseException 
		{
			// Declared to return a String but always throws with the composed message.
			StringBuilder msg = new StringBuilder(); 
			msg.append("Unexpected white space was found in the following expression \"");
			msg.append(uri);
			msg.append("\".  To be honest, I was expecting an operator, or something other than blank.");
			throw new UriParseException(msg.toString());
		}

		/**
		 * Compose an error message for invalid or unrecognized character in the URI.
		 * @param unknown to evaluate
		 * @throws UriParseException return a detailed error message for an invalid (unknown) operator.
		 */
		private void composeUnrecognizedTextErrMsg(String unknown, String literalErrorMessage) throws UriParseException 
		{
			StringBuilder msg = new StringBuilder(); 
			msg.append("Unexpected character");
			if (unknown.length() > 1)
			{
				msg.append("s \"");
				msg.append(unknown);
				msg.append("\" were");
			}
			else
			{
				msg.append(" '");
				msg.append(unknown);
				msg.append("' was");
			}
			msg.append(" found.  If this was suppose to be an operator, it is not supported");
			// Adds a type name taken from the runtime class name: the text between the last "Uri"
			// and the last '.', lower-cased. Example: "a.UriFloat.B" gives "float". Without a '.'
			// after that "Uri", nothing is added.
			String type = getClass().getName();
			int startPos = type.lastIndexOf("Uri");			
			if (startPos > 0)
			{
				int endPos = type.lastIndexOf(".");
				if (endPos > startPos)
				{
					type = type.substring(startPos+3, endPos);
					type = type.toLowerCase();
					msg.append("  for ");
					msg.append(type);
					msg.append(" types");
				}
			}
			msg.append(".");
			// Set only when literal parsing failed first for text not starting with a digit.
			if (literalErrorMessage != null)
			{
				msg.append("  Also, I do not recognize this as part of a literal.  ");
				msg.append(literalErrorMessage);
			}
			throw new UriParseException(msg.toString());
		}

		/**
		 * Compose an error message for a missing operator.
		 * @param uri to evaluate
		 * @throws UriParseException return an error message for a missing operator (e.g., plus) in the URI.
		 */
		static void composeMissingOperatorErrMsg(String uri) throws UriParseException 
		{
			StringBuilder msg = new StringBuilder(); 
			msg.append("To be honest, I was expecting to find an operator at the beginning of this expression: ");
			msg.append(uri);
			throw new UriParseException(msg.toString());
		}

		/**
		 * Compose an error message for missing closing brace.
		 * @param uri to evaluate
		 * @param specifyClosingBrace -- must be ')' or '}' or ']' or '"'
		 * @throws UriParseException return an error message for a missing closing brace in the URI.
		 */
		static void composeMissingClosingBraceErrMsg(String uri, String specifyClosingBrace) throws UriParseException
		{
			StringBuilder msg = new StringBuilder(); 
			msg.append("To be honest, I was expecting to find a terminating ");
			msg.append(specifyClosingBrace);
			msg.append(" after \"");
			msg.append(uri);
			msg.append("\".");
			throw new UriParseException(msg.toString());
		}
	}

	public AbstractUriBinding(String uri)
	{
		identifier = uri;
	}
	

	@Override
	public String toOperandText()
	{
		return identifier;
	}

	public String toString()
	{
		StringBuilder result = new StringBuilder();
		result.append("value:");
		result.append(identifier);
		return result.toString();
	}
	
	public void dispose()
	{		
	}

	public String getGuid() 
	{
		return identifier;
	}
}
