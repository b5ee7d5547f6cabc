/*
 * Floating-point "/" operator: the factory parses the symbol and creates instances, and each
 * binding divides the left operand's current value by the right's on every read.
 */
package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IModelFloat;
import com.ti.ccstudio.grace.databinding.IUriFloat;

public class FloatDivisionOperator
    extends BinaryOperator<IModelFloat, IUriFloat>
    implements IUriFloat
{
    private static final String OP = "/"; //$NON-NLS-1$

    private static class Factory
        extends BinaryOperator.Factory<IModelFloat, IUriFloat>
    {
        private Factory() {
            super(OP);
        }

        @Override
        protected BinaryOperator<IModelFloat, IUriFloat> createOperator() {
            return new FloatDivisionOperator();
        }
    }

    private static class Binding
        extends BinaryOperator.Binding<IModelFloat>
        implements IModelFloat
    {
        public double getFloat() {
            // Double division never throws: 1.0 / 0.0 gives Infinity, -1.0 / 0.0 gives -Infinity
            // and 0.0 / 0.0 gives NaN.
            return this.leftOperand.getFloat() / this.rightOperand.getFloat();
        }

        public void setFloat(final double value) {
        }
    }

    /**
     * Shared parser for float "/" expressions.
     */
    static IOperatorFactory<IModelFloat, IUriFloat> factory = new Factory();

    @Override
    protected BinaryOperator.Binding<IModelFloat> createBinding() {
        return new FloatDivisionOperator.Binding();
    }
}
