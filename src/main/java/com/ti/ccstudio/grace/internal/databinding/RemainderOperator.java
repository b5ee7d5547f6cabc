/*
 * Integer "%" operator: the factory parses the symbol and creates instances, and each binding
 * computes the remainder of its two operand bindings' current long values on every read.
 */
package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IModelInteger;
import com.ti.ccstudio.grace.databinding.IUriInteger;

public class RemainderOperator
    extends BinaryOperator<IModelInteger, IUriInteger>
    implements IUriInteger
{
    private static final String OP = "%"; //$NON-NLS-1$

    private static class Factory
        extends BinaryOperator.Factory<IModelInteger, IUriInteger>
    {
        private Factory() {
            super(OP);
        }

        @Override
        protected BinaryOperator<IModelInteger, IUriInteger> createOperator() {
            return new RemainderOperator();
        }
    }

    private static class Binding
        extends BinaryOperator.Binding<IModelInteger>
        implements IModelInteger
    {
        public long getInteger() {
            // The result takes the sign of the left operand: 7 % 3 gives 1, -7 % 3 gives -1, 7 %
            // -3 gives 1; a zero right operand throws ArithmeticException.
            return this.leftOperand.getInteger() % this.rightOperand.getInteger();
        }

        public void setInteger(final long value) {
        }
    }

    static IOperatorFactory<IModelInteger, IUriInteger> factory = new Factory();

    @Override
    protected BinaryOperator.Binding<IModelInteger> createBinding() {
        return new RemainderOperator.Binding();
    }
}
