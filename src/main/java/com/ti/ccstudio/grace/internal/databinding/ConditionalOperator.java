package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IBind;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelBoolean;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IUriBoolean;
import com.ti.ccstudio.grace.databinding.IUriElement;
import com.ti.ccstudio.grace.databinding.UriParseException;

/**
 * Abstract supertype of the "conditional" operator classes. These classes
 * handle binding the UI based on a conditional ("?") statement.
 * For example, <code>#(A==3) ? "true" : "false"</code> only binds to "true"
 * if the value of model element A is 3.  Otherwise it binds to "false".
 *
 */
abstract class ConditionalOperator<T extends IBind, V extends IUriElement<T>>
    implements IUriElement<T>
{
    /**
     * Factory for creating instances of {@link ConditionalOperator}.
     */
    static abstract class Factory <T extends IBind, V extends IUriElement<T>>
        implements IOperatorFactory<T, V>
    {
        public V parse(
            final String                          uri,
            final boolean                         readOnly,
            final AbstractUriBinding.Factory<T, V> factory,
            final int                             precedence)
            throws UriParseException
        {
            V result;

            // A negative index means there is no '?' in the text, and the final branch returns
            // null instead of throwing. Index 0 means the condition before the '?' is empty, which
            // is an error.
            int opening = factory.findFirstIndexOf(uri, openingBrace, 0);
            if (opening == 0) {
                StringBuilder sb = new StringBuilder();
                sb.append("I found a '"); //$NON-NLS-1$
                sb.append(openingBrace);
                sb.append("' operator but nothing in front of it."); //$NON-NLS-1$
                sb.append("  To be honest, I was expecting to find " + //$NON-NLS-1$
                    "something before the '" //$NON-NLS-1$
                    );
                sb.append(openingBrace);
                sb.append("' in the following text: "); //$NON-NLS-1$
                sb.append(uri);
                throw new UriParseException(sb.toString());
            }
            else if (opening > 0) {
                // Worked example: for "A ? x : y", opening is 2, conditionStr is "A " and
                // contentStr is " x : y".
                String conditionStr = uri.substring(0, opening);
                String contentStr = uri.substring(opening + 1);

                // The search for the ':' runs only on the text after the '?', so the index it
                // returns is relative to contentStr. For " x : y" it is 3.
                int closing = factory.findMatchingBrace(contentStr, openingBrace, closingBrace);
                if (closing < 0)  {
                    StringBuilder sb = new StringBuilder();
                    sb.append("I found a '"); //$NON-NLS-1$
                    sb.append(openingBrace);
                    sb.append("' operator, " + //$NON-NLS-1$
                        "but I couldn't find the matching '");//$NON-NLS-1$
                    sb.append(closingBrace);
                    sb.append("' operator."); //$NON-NLS-1$
                    sb.append("  To be honest I was expecting one " + //$NON-NLS-1$
                        "in the following text: " //$NON-NLS-1$
                        );
                    sb.append(contentStr);
                    throw new UriParseException(sb.toString());
                }
                else if (closing == 0) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("I found a '"); //$NON-NLS-1$
                    sb.append(closingBrace);
                    sb.append("' imediately following a '"); //$NON-NLS-1$
                    sb.append(openingBrace);
                    sb.append("' operator."); //$NON-NLS-1$
                    sb.append("  To be honest, I was expecting to find " + //$NON-NLS-1$
                        "something between them."); //$NON-NLS-1$
                    throw new UriParseException(sb.toString());
                }
                else if (closing >= (contentStr.length() - 1)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("I found a '"); //$NON-NLS-1$
                    sb.append(openingBrace);
                    sb.append("' operator a with " + //$NON-NLS-1$
                        "matching '"//$NON-NLS-1$
                        );
                    sb.append(closingBrace);
                    sb.append("', but nothing after the '"); //$NON-NLS-1$
                    sb.append(closingBrace);
                    sb.append("' operator.  "); //$NON-NLS-1$
                    sb.append("  To be honest, I was expecting to " + //$NON-NLS-1$
                        "find something after the '" //$NON-NLS-1$
                        );
                    sb.append(closingBrace);
                    sb.append("' in the " + //$NON-NLS-1$
                        "following text: " //$NON-NLS-1$
                        );
                    sb.append(contentStr);
                    throw new UriParseException(sb.toString());
                }
                else {
                    // For " x : y" this gives " x " and " y". Both are trimmed before parsing.
                    String trueStr = contentStr.substring(0, closing);
                    String falseStr = contentStr.substring(closing + 1);

                    // Create and initialize a new result object.
                    ConditionalOperator<T, V> operator = createOperator();
                    // The condition is always parsed as read-only, whatever the caller passed in.
                    // All three parts are parsed at the caller's precedence.
                    operator.condition = UriBoolean.factory.parseExpression(
                        conditionStr.trim(), // conditional expression (trim leading/trailing whitespace)
                        true,                // conditional expressions are always constant
                        precedence           // precedence of the current operator
                        );
                    operator.trueOperand = factory.parseExpression(
                        trueStr.trim(),      // first operand (trim leading/trailing whitespace)
                        readOnly,            // need to pass flag indicating constant or variable
                        precedence           // precedence of the current operator
                        );
                    operator.falseOperand = factory.parseExpression(
                        falseStr.trim(),     // second operand (trim leading/trailing whitespace)
                        readOnly,            // need to pass flag indicating constant or variable
                        precedence           // precedence of the current operator
                        );
                    // This unchecked cast only holds if each concrete subclass also implements V,
                    // as ConditionalStringOperator implements IUriString.
                    result = (V) operator;
                }
            }
            else {
                result = null;
            }
            return result;
        }

        protected abstract ConditionalOperator<T,V> createOperator();

        /**
         * The operator is identified by its opening '?' only. The ':' is found during parse.
         */
        public String getOperator() {
            return openingBrace;
        }
    }

    /**
     * Handles updating the UI based on the value of the conditional expression.
     */
    protected static abstract class Binding <T extends IBind>
        implements IBind
    {
        IModelBoolean condition;
        T trueOperand;
        T falseOperand;

        /**
         * Each call is forwarded to the condition and to both branches, including the branch that
         * is not selected.
         */
        public void dispose() {
            condition.dispose();
            trueOperand.dispose();
            falseOperand.dispose();
        }

        /**
         * Listeners hear about changes to the condition and to both branches, so switching
         * branches or editing the unselected one both notify.
         */
        public void addChangeListener(final IModelChangedListener listener) {
            condition.addChangeListener(listener);
            trueOperand.addChangeListener(listener);
            falseOperand.addChangeListener(listener);
        }

        public void removeChangeListener(final IModelChangedListener listener) {
            condition.removeChangeListener(listener);
            trueOperand.removeChangeListener(listener);
            falseOperand.removeChangeListener(listener);
        }

        /**
         * The condition is read again on every call, so reads and writes follow its current value.
         * Nothing is cached.
         */
        protected T getConditionalBranch() {
            return (condition.getBoolean())
                ? trueOperand
                : falseOperand;
        }

        /**
         * The binding counts as stale if any part is stale, even the branch the condition does not
         * select.
         */
        public boolean isStale() {
            return (
                this.condition.isStale() ||
                this.trueOperand.isStale() ||
                this.falseOperand.isStale());
        }
    }

    /**
     * Creates the appropriate binding instance.
     * @return Appropriate binding instance for this operator.
     */
    protected abstract Binding<T> createBinding();

    /**
     * Condition that determines if the true or false operands are used.
     */
    protected IUriBoolean condition;

    /**
     * Operand to bind to if <code>condition</code> evaluates to true.
     */
    protected V trueOperand;

    /**
     * Operand to bind to if <code>condition</code> evaluates to false.
     */
    protected V falseOperand;

    /**
     * Opening brace for this operator.
     */
    final static String openingBrace = "?"; //$NON-NLS-1$
    /**
     * Closing brace for this operator.
     */
    final static String closingBrace = ":"; //$NON-NLS-1$



    public T bind(
        final IBindingContext                     bindingContext)
    {
        // Both branches are bound up front against the same context, so either one can be selected
        // later without binding again.
        Binding<T> result = createBinding();
        result.condition = this.condition.bind(bindingContext);
        result.trueOperand = this.trueOperand.bind(bindingContext);
        result.falseOperand = this.falseOperand.bind(bindingContext);
        // This unchecked cast relies on createBinding returning an object that also implements T.
        return (T) result;
    }

    /**
     * Produces "cond ? a : b" with a single space on each side of both symbols, and adds no
     * parentheses.
     */
    public String toOperandText() {
        StringBuilder text = new StringBuilder();
        text.append(this.condition.toOperandText());
        text.append(" ? ");  //$NON-NLS-1$
        text.append(this.trueOperand.toOperandText());
        text.append(" : ");  //$NON-NLS-1$
        text.append(this.falseOperand.toOperandText());
        return text.toString();
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("value:"); //$NON-NLS-1$
        buffer.append(toOperandText());
        return buffer.toString();
    }

    /**
     * The true branch's guid is preferred and the false branch's is the fallback. The condition's
     * guid is never used, and the result is null when both branches return null.
     */
    public String getGuid() {
        String guid = trueOperand.getGuid();
        if (guid == null) {
            guid = falseOperand.getGuid();
        }
        return guid;
    }
}
