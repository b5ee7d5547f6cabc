/*
 * Supplies the string-valued form of the ?: conditional. Its factory only creates empty instances,
 * which ConditionalOperator's parser fills with a condition and two string branches. bind then
 * wraps them in a Binding that forwards each read and write to whichever branch the condition
 * selects at that moment.
 */
package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.IUriString;

public class ConditionalStringOperator
    extends ConditionalOperator<IModelString, IUriString>
    implements IUriString
{
    static class Factory
        extends ConditionalOperator.Factory<IModelString, IUriString>
    {
        /**
         * Private, so the shared instance in factory is the only one.
         */
        private Factory() {
        }

        @Override
        protected ConditionalOperator<IModelString, IUriString> createOperator() {
            return new ConditionalStringOperator();
        }
    }

    static Factory factory = new Factory();

    private static class Binding
        extends ConditionalOperator.Binding<IModelString>
        implements IModelString
    {
        /**
         * The branch is chosen again on every call, so a change in the condition redirects later
         * reads without rebinding.
         */
        public String getString() {
            return getConditionalBranch().getString();
        }

        public void setString(final String value) {
            // Only the branch selected at the time of the call receives the value; the other
            // branch keeps its old string.
            getConditionalBranch().setString(value);
        }
    }

    @Override
    protected ConditionalOperator.Binding<IModelString> createBinding() {
        return new ConditionalStringOperator.Binding();
    }
}
