package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IBind;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelBoolean;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IUriBindingFactory;
import com.ti.ccstudio.grace.databinding.IUriBoolean;
import com.ti.ccstudio.grace.databinding.IUriElement;
import com.ti.ccstudio.grace.databinding.UriParseException;

/**
 * <p>Base class for binary boolean operators such as ==.</p>
 * 
 * <p>Because this class does not instantiate new modification listeners, all
 * expression types must permit multiple listeners to be attached.</p>
 */
abstract class AbstractComparisonOperator<T extends IBind, V extends IUriElement<T>>
        implements IUriBoolean
{
    /**
     * <p>Simple binding class for binary comparison operators.</p>
     */
    abstract static class Binding<T extends IBind> implements IModelBoolean
    {
        protected T leftOperand;
        protected T rightOperand;

        /**
         * Disposes both operand bindings; the binding owns them once bind has set them.
         */
        public void dispose()
        {
            leftOperand.dispose();
            rightOperand.dispose();
        }
        
        /**
         * The same listener is attached to both operands, so it fires when either side changes.
         */
        public void addChangeListener(IModelChangedListener listener)
        {
            leftOperand.addChangeListener(listener);
            rightOperand.addChangeListener(listener);
        }

        public void removeChangeListener(IModelChangedListener listener)
        {
            leftOperand.removeChangeListener(listener);
            rightOperand.removeChangeListener(listener);
        }
        
        /**
         * The result is stale if either operand is stale.
         */
        public boolean isStale()
        {
            return (leftOperand.isStale() || rightOperand.isStale());
        }

        public void setBoolean(boolean value)
        {
            /* Boolean bindings do not allow write */
        }
    }

    /**
     * <p>Implements the factory for binding instances.</p>
     */
    abstract static class Factory<T extends IBind, V extends IUriElement<T>>
            implements IOperatorFactory<IModelBoolean, IUriBoolean>
    {
        private IUriBindingFactory<V> factory;
        private String operator;

        protected Factory(String operator, IUriBindingFactory<V> factory)
        {
            this.operator = operator;
            this.factory = factory;
        }

        protected abstract AbstractComparisonOperator<T, V> createOperator();
        
        public IUriBoolean parse(String uri, boolean readOnly,
                AbstractUriBinding.Factory<IModelBoolean, IUriBoolean> factory,
                int precedence) throws UriParseException
        {
            /*
             * Find the last available operator in the string so that we do not
             * accidentally chop after a fixed index.
             */
            int pos = factory.findLastIndexOf(uri, operator);

            /* There must be a non-empty operand before and after the operator */
            if ((pos > 0) && (pos + operator.length() < uri.length()))
            {
                // Splitting at the last occurrence groups chains to the left, e.g. "a == b == c"
                // becomes (a == b) == c. pos > 0 ensures there is text before the operator.
                String operandText = uri.substring(0, pos);
                // this.factory parses the operands; the factory parameter is used only to locate
                // the operator.
                V leftOperand = this.factory.parseExpression(operandText.trim(),
                        readOnly, precedence);

                operandText = uri.substring(pos + operator.length());
                // The right side is parsed one precedence level above the left.
                V rightOperand = this.factory.parseExpression(operandText.trim(),
                        readOnly, precedence + 1);

                if (readOnly)
                {
                    /*
                     * This is a boolean operator and because boolean
                     * expressions are neither read-write nor write, only read
                     */
                    AbstractComparisonOperator<T, V> result = createOperator();
                    result.leftOperand = leftOperand;
                    result.rightOperand = rightOperand;
                    return result;
                }

                // Reached only for read/write bindings, which a comparison cannot serve.
                StringBuilder msg = new StringBuilder();
                msg.append("The '");
                msg.append(operator);
                msg
                        .append("' operator is not allowed here.  You cannot use binary operators to bind read/write properties.");
                throw new UriParseException(msg.toString());
            }

            /*
             * Because this may have been a syntax error (e.g. a < b > c), we
             * let a different handler catch it, if any.
             */
            return null;
        }

        public String getOperator()
        {
            return operator;
        }
    }

    protected String operator;
    protected V leftOperand;
    protected V rightOperand;

    AbstractComparisonOperator(String operator)
    {
        this.operator = operator;
    }

    protected abstract Binding<T> createBinding();

    /**
     * Each call creates a fresh Binding with freshly bound operands, so one parsed expression can
     * be bound in several contexts.
     */
    public IModelBoolean bind(IBindingContext context)
    {
        Binding<T> result = createBinding();
        result.leftOperand = leftOperand.bind(context);
        result.rightOperand = rightOperand.bind(context);
        return result;
    }

    /**
     * Rebuilds the text with single spaces around the operator, e.g. "a == b".
     */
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

    @Override
    public String toString()
    {
        return new StringBuilder("value:").append(toOperandText()).toString();
    }
    
    /**
     * Uses the left operand's guid, falling back to the right only when the left has none.
     */
    public String getGuid()
    {
        String guid = leftOperand.getGuid();
        
        if (guid == null)
        {
            guid = rightOperand.getGuid();
        }
        
        return guid;
    }
}
