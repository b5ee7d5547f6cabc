/*
 * Unary minus for float expressions. The factory parses the prefix symbol and creates instances,
 * and the binding negates the operand both when reading and when writing.
 */
package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IModelFloat;
import com.ti.ccstudio.grace.databinding.IUriFloat;

public class FloatNegationOperator
    extends UnaryOperator<IModelFloat, IUriFloat>
    implements IUriFloat
{
    private static final String OP = "-"; //$NON-NLS-1$

    private static class Factory
        extends UnaryOperator.Factory<IModelFloat, IUriFloat>
    {
        private Factory() {
            super(OP);
        }

        @Override
        protected UnaryOperator<IModelFloat, IUriFloat> createOperator() {
            return new FloatNegationOperator();
        }
    }

    private static class Binding
        extends UnaryOperator.Binding<IModelFloat>
        implements IModelFloat
    {
        public double getFloat() {
            // Negating 0.0 gives -0.0, which compares equal to 0.0.
            return -this.operand.getFloat();
        }

        public void setFloat(final double value) {
            // Writing v stores -v in the operand so a later read returns v: setting 2.5 stores
            // -2.5, and getFloat returns -(-2.5) = 2.5.
            this.operand.setFloat(-value);
        }
    }

    /**
     * Shared parser for float unary "-".
     */
    static IOperatorFactory<IModelFloat, IUriFloat> factory = new Factory();

    @Override
    protected UnaryOperator.Binding<IModelFloat> createBinding() {
        return new FloatNegationOperator.Binding();
    }
}
