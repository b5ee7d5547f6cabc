/*
 * Integer unary minus: the factory parses the prefix symbol and creates instances, and the binding
 * negates the operand's long value both when reading and when writing.
 */
package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IModelInteger;
import com.ti.ccstudio.grace.databinding.IUriInteger;

public class NegationOperator
    extends UnaryOperator<IModelInteger, IUriInteger>
    implements IUriInteger
{
    private static final String OP = "-"; //$NON-NLS-1$

    private static class Factory
        extends UnaryOperator.Factory<IModelInteger, IUriInteger>
    {
        private Factory() {
            super(OP);
        }

        @Override
        protected UnaryOperator<IModelInteger, IUriInteger> createOperator() {
            return new NegationOperator();
        }
    }

    private static class Binding
        extends UnaryOperator.Binding<IModelInteger>
        implements IModelInteger
    {
        public long getInteger() {
            // Negating Long.MIN_VALUE wraps back to Long.MIN_VALUE.
            return -this.operand.getInteger();
        }

        public void setInteger(final long value) {
            // Writing 5 stores -5 in the operand, so a later read returns -(-5) = 5.
            this.operand.setInteger(-value);
        }
    }

    /**
     * Shared parser for integer unary "-".
     */
    static IOperatorFactory<IModelInteger, IUriInteger> factory = new Factory();

    @Override
    protected UnaryOperator.Binding<IModelInteger> createBinding() {
        return new NegationOperator.Binding();
    }
}
