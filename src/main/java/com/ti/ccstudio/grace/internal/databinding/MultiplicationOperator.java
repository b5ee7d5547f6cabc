/*
 * Integer "*" operator for bound expressions: the factory parses the symbol and creates instances,
 * and each binding multiplies the current long values of its two operand bindings on every read.
 */
package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IModelInteger;
import com.ti.ccstudio.grace.databinding.IUriInteger;

public class MultiplicationOperator
    extends BinaryOperator<IModelInteger, IUriInteger>
    implements IUriInteger
{
    private static final String OP = "*"; //$NON-NLS-1$

    private static class Factory
        extends BinaryOperator.Factory<IModelInteger, IUriInteger>
    {
        private Factory() {
            super(OP);
        }

        @Override
        protected BinaryOperator<IModelInteger, IUriInteger> createOperator() {
            return new MultiplicationOperator();
        }
    }

    private static class Binding
        extends BinaryOperator.Binding<IModelInteger>
        implements IModelInteger
    {
        public long getInteger() {
            // Long multiplication wraps silently on overflow: Long.MAX_VALUE * 2 gives -2.
            return this.leftOperand.getInteger() * this.rightOperand.getInteger();
        }

        public void setInteger(final long value) {
        }
    }

    /**
     * Shared parser for integer "*".
     */
    static IOperatorFactory<IModelInteger, IUriInteger> factory = new Factory();

    @Override
    protected BinaryOperator.Binding<IModelInteger> createBinding() {
        return new MultiplicationOperator.Binding();
    }
}
