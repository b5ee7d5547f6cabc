package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IBind;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IUriBindingFactory;
import com.ti.ccstudio.grace.databinding.IUriElement;
import com.ti.ccstudio.grace.databinding.UriParseException;

/**
 * <p>Implements any unary operator. This is a one parameter function.</p>
 * 
 * <p>Because this class does not instantiate new modification listeners, all
 * expression types must permit multiple listeners to be attached.</p>
 */
abstract class AbstractFunctionOperator<T extends IBind, V extends IUriElement<T>, P extends IBind, R extends IUriElement<P>>
        implements IUriElement<T>
{
    /**
     * <p>Implements the factory for binding instances.</p>
     */
    abstract static class Factory<T extends IBind, V extends IUriElement<T>, P extends IBind, R extends IUriElement<P>>
            implements IOperatorFactory<T, V>
    {
        private String functionName;

        protected Factory(String functionName)
        {
            // The stored name includes "(", so "f" matches text beginning with "f(" and
            // getOperator returns "f(".
            this.functionName = functionName + "(";
        }

        protected abstract AbstractFunctionOperator<T, V, P, R> createOperator();

        protected abstract IUriBindingFactory<R> getParamFactory();

        @SuppressWarnings("unchecked")
        public V parse(String uri, boolean readOnly,
                AbstractUriBinding.Factory<T, V> factory, int precedence)
                throws UriParseException
        {
            V result = null;

            /*
             * If this matches the beginning of the string and ends in the
             * closing parenthesis, it will parse the inner expression.
             */
            if (uri.startsWith(functionName))
            {
                /*
                 * Looks for the ending parenthesis. If there is no ending
                 * parenthesis, a syntax error is reported.
                 */
                if (uri.endsWith(")"))
                {
                    /* Function calls are only allowed in read-only bindings */
                    if (!readOnly)
                    {
                        // Always throws, so a read/write binding stops here.
                        composeReadOnlyErrMsg(functionName);
                    }

                    // Strips the name with its "(" and the final ")", e.g. "f(x + 1)" leaves "x +
                    // 1".
                    String operandText = uri.substring(functionName.length(),
                            uri.length() - 1);

                    // The parameter is parsed at precedence 0, since the parentheses enclose it.
                    R operand = getParamFactory().parseExpression(
                            operandText.trim(), readOnly, 0);

                    if (operand != null)
                    {
                        /* Construct an operator instance and return it */
                        AbstractFunctionOperator<T, V, P, R> operator = createOperator();
                        operator.functionName = functionName;
                        operator.operand = operand;
                        result = (V) operator;
                    }
                    else
                    {
                        // Always throws; it is reached when the parameter factory yields nothing.
                        composeMissingFunctionParameterErrMsg(functionName);
                    }
                }
                else
                {
                    /*
                     * There was a bad or missing operator after this function
                     * call, or the closing parenthesis is missing.
                     */
                    int pos = uri.lastIndexOf(")");

                    // No ")" anywhere means an unclosed call. Otherwise the text after the last
                    // ")" is reported, e.g. "f(x) y" reports " y".
                    if (pos < 0)
                    {
                        AbstractUriBinding.Factory.composeMissingClosingBraceErrMsg(uri,
                                "a ')' closing parenthesis");
                    }
                    else
                    {
                        AbstractUriBinding.Factory.composeMissingOperatorErrMsg(uri.substring(pos + 1));
                    }
                }
            }

            // Null when the text does not start with this function's name, so another factory may
            // try it.
            return result;
        }

        /** Generates an appropriate error message for a read/write context */
        private static void composeReadOnlyErrMsg(String functionName)
                throws UriParseException
        {
            // Always throws UriParseException; the message re-adds ")" after the name, which
            // already ends in "(".
            StringBuilder msg = new StringBuilder();
            msg.append("The '");
            msg.append(functionName);
            msg
                    .append(")' function is not allowed here.  You cannot use function calls to bind read/write properties.");
            throw new UriParseException(msg.toString());
        }

        /**
         * Generates an error message when a function does not have a parameter
         */
        private static void composeMissingFunctionParameterErrMsg(
                String functionName) throws UriParseException
        {
            StringBuilder msg = new StringBuilder();
            msg
                    .append("To be honest, I was expecting the function \"");
            msg.append(functionName);
            msg.append(")\" to have one parameter.");
            throw new UriParseException(msg.toString());
        }

        public String getOperator()
        {
            return functionName;
        }
    }

    /**
     * <p>Simple binding class for function operators.</p>
     */
    abstract static class Binding<T extends IBind> extends
            UnaryOperator.Binding<T> implements IBind
    {
        // default implementation .. use all implementations from base class
    }

    protected abstract UnaryOperator.Binding<P> createBinding(IBindingContext context);

    protected String functionName;
    protected R operand;

    /**
     * The binding is created from the context and then given the operand bound in that same
     * context; the cast relies on createBinding returning a T.
     */
    @SuppressWarnings({"unchecked"})
    public T bind(IBindingContext context)
    {
        UnaryOperator.Binding<P> result = createBinding(context);
        result.operand = operand.bind(context);
        return (T) result;
    }

    /**
     * functionName already ends in "(", so only ")" is appended, e.g. "f(" + "x" + ")".
     */
    public String toOperandText()
    {
        return functionName + operand.toOperandText() + ")";
    }

    @Override
    public String toString()
    {
        return new StringBuilder("value:").append(toOperandText()).toString();
    }
    
    /**
     * The guid comes from the single operand.
     */
    public String getGuid()
    {
        return operand.getGuid();
    }
}
