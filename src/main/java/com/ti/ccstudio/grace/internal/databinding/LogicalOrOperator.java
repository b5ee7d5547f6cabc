/*
 * Boolean "||" operator: the factory parses the symbol and creates instances, and each binding
 * combines the current values of its two boolean operand bindings whenever it is read.
 */
package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IModelBoolean;
import com.ti.ccstudio.grace.databinding.IUriBoolean;

public class LogicalOrOperator
    extends BinaryOperator<IModelBoolean, IUriBoolean>
    implements IUriBoolean
{
    private static final String OP = "||"; //$NON-NLS-1$

    private static class Factory
        extends BinaryOperator.Factory<IModelBoolean, IUriBoolean>
    {
        private Factory() {
            super(OP);
        }

        @Override
        protected BinaryOperator<IModelBoolean, IUriBoolean> createOperator() {
            return new LogicalOrOperator();
        }
    }

    private static class Binding
        extends BinaryOperator.Binding<IModelBoolean>
        implements IModelBoolean
    {
        public boolean getBoolean() {
            // Short-circuit evaluation: when the left operand is true, getBoolean is never called
            // on the right operand.
            return (this.leftOperand.getBoolean() || this.rightOperand.getBoolean());
        }

        public void setBoolean(final boolean value) {
        }
    }

    /**
     * Shared parser for "||" expressions.
     */
    static IOperatorFactory<IModelBoolean, IUriBoolean> factory = new Factory();

    @Override
    protected BinaryOperator.Binding<IModelBoolean> createBinding() {
        return new LogicalOrOperator.Binding();
    }
}
