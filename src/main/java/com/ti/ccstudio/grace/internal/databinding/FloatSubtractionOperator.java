/*
 * Floating-point binary "-" operator: the factory parses the symbol and creates instances, and
 * each binding subtracts the right operand's current value from the left's on every read.
 */
package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IModelFloat;
import com.ti.ccstudio.grace.databinding.IUriFloat;

public class FloatSubtractionOperator
    extends BinaryOperator<IModelFloat, IUriFloat>
    implements IUriFloat
{
    private static final String OP = "-"; //$NON-NLS-1$

    private static class Factory
        extends BinaryOperator.Factory<IModelFloat, IUriFloat>
    {
        private Factory() {
            super(OP);
        }

        @Override
        protected BinaryOperator<IModelFloat, IUriFloat> createOperator() {
            return new FloatSubtractionOperator();
        }
    }

    private static class Binding
        extends BinaryOperator.Binding<IModelFloat>
        implements IModelFloat
    {
        public double getFloat() {
            // Left minus right in double arithmetic, so 5.0 - 7.5 gives -2.5.
            return this.leftOperand.getFloat() - this.rightOperand.getFloat();
        }

        public void setFloat(final double value) {
        }
    }

    /**
     * Shared parser for float binary "-".
     */
    static IOperatorFactory<IModelFloat, IUriFloat> factory = new Factory();

    @Override
    protected BinaryOperator.Binding<IModelFloat> createBinding() {
        return new FloatSubtractionOperator.Binding();
    }
}
