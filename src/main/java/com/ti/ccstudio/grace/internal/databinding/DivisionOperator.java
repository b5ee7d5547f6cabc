/*
 * Integer "/" operator for bound expressions: the factory parses the symbol and creates instances,
 * and each binding computes the quotient from its two operand bindings whenever it is read.
 */
package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IModelInteger;
import com.ti.ccstudio.grace.databinding.IUriInteger;

public class DivisionOperator
    extends BinaryOperator<IModelInteger, IUriInteger>
    implements IUriInteger
{
    private static final String OP = "/"; //$NON-NLS-1$

    private static class Factory
        extends BinaryOperator.Factory<IModelInteger, IUriInteger>
    {
        private Factory() {
            super(OP);
        }

        @Override
        protected BinaryOperator<IModelInteger, IUriInteger> createOperator() {
            return new DivisionOperator();
        }
    }

    private static class Binding
        extends BinaryOperator.Binding<IModelInteger>
        implements IModelInteger
    {
        public long getInteger() {
            // Long division truncates toward zero, so 7 / 2 gives 3 and -7 / 2 gives -3; a right
            // operand of zero throws ArithmeticException.
            return this.leftOperand.getInteger() / this.rightOperand.getInteger();
        }

        public void setInteger(final long value) {
        }
    }

    /**
     * Shared parser for integer "/" expressions.
     */
    static IOperatorFactory<IModelInteger, IUriInteger> factory = new Factory();

    @Override
    protected BinaryOperator.Binding<IModelInteger> createBinding() {
        return new DivisionOperator.Binding();
    }
}
