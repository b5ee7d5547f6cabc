/*
 * Boolean "!" prefix operator, visible only inside this package. The factory parses the symbol and
 * creates instances, and the binding inverts the operand both when it is read and when it is
 * written.
 */
package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IModelBoolean;
import com.ti.ccstudio.grace.databinding.IUriBoolean;

class LogicalNotOperator
    extends UnaryOperator<IModelBoolean, IUriBoolean>
    implements IUriBoolean
{
    private static final String OP = "!"; //$NON-NLS-1$

    private static class Factory
        extends UnaryOperator.Factory<IModelBoolean, IUriBoolean>
    {
        private Factory() {
            super(OP);
        }

        @Override
        protected UnaryOperator<IModelBoolean, IUriBoolean> createOperator() {
            return new LogicalNotOperator();
        }
    }

    private static class Binding
        extends UnaryOperator.Binding<IModelBoolean>
        implements IModelBoolean
    {
        public boolean getBoolean() {
            // The operand is read again on every call, so the result follows later model changes.
            return !this.operand.getBoolean();
        }

        public void setBoolean(final boolean value) {
            // Writing true stores false in the operand, so a later read gives !false = true and
            // reads stay consistent with writes.
            this.operand.setBoolean(!value);
        }
    }

    static IOperatorFactory<IModelBoolean, IUriBoolean> factory = new Factory();

    @Override
    protected UnaryOperator.Binding<IModelBoolean> createBinding() {
        return new LogicalNotOperator.Binding();
    }
}
