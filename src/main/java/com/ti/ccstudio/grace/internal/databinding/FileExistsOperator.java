/*
 * Implements the "exists" function, a boolean expression over one string path operand. The factory
 * parses the parameter as a string expression. At bind time the binding context's file locator is
 * handed to a Binding, which resolves the operand's current path to a File and checks it each time
 * the value is read.
 */
package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.data.IFileLocator;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelBoolean;
import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.IUriBindingFactory;
import com.ti.ccstudio.grace.databinding.IUriBoolean;
import com.ti.ccstudio.grace.databinding.IUriString;

import java.io.File;

/**
 * Operator that takes a file path and returns true if that file exists.
 *
 */
public class FileExistsOperator
    extends AbstractFunctionOperator<IModelBoolean, IUriBoolean,IModelString, IUriString>
    implements IUriBoolean
{
    private static final String FN="exists"; //$NON-NLS-1$

    private static class Factory
        extends AbstractFunctionOperator.Factory<IModelBoolean, IUriBoolean, IModelString, IUriString>
    {
        Factory() {
            super(FN);
        }

        @Override
        protected AbstractFunctionOperator<IModelBoolean, IUriBoolean, IModelString, IUriString>
            createOperator()
        {
            return new FileExistsOperator();
        }

        @Override
        protected IUriBindingFactory<IUriString> getParamFactory() {
            // The argument is parsed as a general string expression, so a literal path or any
            // string-valued expression may be passed.
            return UriString.factory;
        }
    }


    private static class Binding
        extends UnaryOperator.Binding<IModelString>
        implements IModelBoolean
    {
        /**
         * Last computed answer; starts false and is returned unchanged while the operand is stale.
         */
        private boolean exists= false;
        private IFileLocator fileLocator;

        public Binding(IFileLocator fileLocator) {
            this.fileLocator = fileLocator;
        }

        public boolean getBoolean() {
            // A stale operand skips the file lookup, so the previous answer is reused until fresh
            // data arrives.
            if (!this.operand.isStale()) {
                String filename= this.operand.getString();
                if (filename != null) {
                    File file = fileLocator.getAbsolutePath(filename);
                    // A null File from the locator counts as a missing file rather than an error.
                    this.exists = ((file!=null) && file.exists());
                }
                else {
                    // A null path is treated as a file that does not exist.
                    this.exists= false;
                }
            }
            return this.exists;
        }

        public void setBoolean(final boolean value) {
        }
    }

    static IOperatorFactory<IModelBoolean, IUriBoolean> factory = new Factory();

    public FileExistsOperator() {
    }


    /**
     * Builds the operator from an already parsed operand, setting the function name to "exists"
     * without going through the factory.
     */
    public FileExistsOperator(IUriString operand) {
    		this.functionName = FN;
    		this.operand = operand;
    }

    @Override
    protected UnaryOperator.Binding<IModelString>
        createBinding(IBindingContext context)
    {
        // Each binding takes the locator of the context it is bound in, so the same path text may
        // resolve to different files in different contexts.
        return new FileExistsOperator.Binding(context.getFileLocator());
    }
}
