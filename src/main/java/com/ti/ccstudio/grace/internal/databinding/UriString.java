package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.IUriBindingFactory;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.databinding.StringLiteral;
import com.ti.ccstudio.grace.databinding.UriParseException;
import com.ti.ccstudio.grace.databinding.UriUtility;
import com.ti.ccstudio.grace.internal.parser.UriValidator;

/**
 * Binding for a string-valued model element, parsed from expressions like 'text', a bare
 * identifier, or the conditional and concatenation operators.
 */
public class UriString extends AbstractUriBinding<IModelString> implements IUriString {

    /**
     * This factory is used to parse string binding expressions.
     */
    public static IUriBindingFactory<IUriString> factory;

    static {
        // Assigned in a static block ahead of the validator fields below, so
        // StringValidator.parseUri can use it once the class is initialized.
        factory = new Factory();
    }

    /**
     * This factory is responsible for parsing string expressions, including quoted literals and the
     * conditional and concatenation string operators.
     */
    private static class Factory extends AbstractUriBinding.Factory<IModelString, IUriString> {

        private Factory() {
            // A single quote both opens and closes a braced string literal.
            addBraces("'", "'");

            // Operator factories are registered in this order, conditional first and concatenation
            // second.
            addOperatorFactory(ConditionalStringOperator.factory);
            addOperatorFactory(StringConcatenationOperator.factory);
        }

        @Override
        protected IUriString bindValue(String identifier) {
            return new UriString(identifier);
        }

        @Override
        protected IUriString parseLiteral(String uri) {
            return new StringLiteral(uri);
        }

        @Override
        protected IUriString parseLiteralOperand(String uri) throws UriParseException {
            // Only single-quoted text is accepted here; anything else throws immediately.
            if (uri.startsWith("'")) {

                // find first non-escaped closing quote mark
                int endPos = 0;
                do {
                    // Searches from endPos + 1, so the opening quote at index 0 is never taken as
                    // the closing one. A quote preceded by a backslash is skipped. For 'a\'b' the
                    // quote at index 3 is skipped and the search stops at index 5. When indexOf
                    // returns -1 the loop ends, because endPos > 0 fails.
                    endPos = uri.indexOf("'", endPos + 1);
                } while ((endPos > 0) && (uri.charAt(endPos - 1) == '\\'));

                // if no closing brace found then display error message
                if (endPos <= 0) {
                    // Reached with no closing quote, for example the one-character input "'".
                    composeMissingClosingBraceErrMsg(uri, "single quote");
                }

                // otherwise give the operand a pass...and check syntax of the rest of the
                // expression
                else if (endPos == uri.length() - 1) {
                    // Strips only the outer quotes; backslash escapes stay in the text, so 'a\'b'
                    // yields a\'b.
                    uri = uri.substring(1, uri.length() - 1);

                    // strings that look like URIs are marked as literals
                    if (UriUtility.isURI(uri)) {
                        // The "literal:" prefix marks text that UriUtility.isURI accepts as a
                        // literal rather than a binding reference.
                        uri = "literal:" + uri; //$NON-NLS-1$
                    }

                    return new StringLiteral(uri);
                } else {
                    // A closing quote was found before the end, so the text after it must start
                    // with an operator.
                    composeMissingOperatorErrMsg(uri.substring(endPos + 1));
                }

            } else {
                throw new UriParseException("To be honest, I was expecting \"" + uri + //$NON-NLS-1$
                        "\" to be enclosed in single quotes like '<string>'."); //$NON-NLS-1$
            }

            // Reached only when the error helper above returns without throwing.
            return null;
        }

    }

    /**
     * Validates a string expression by running it through the shared factory with the given
     * read-only flag.
     */
    protected static class StringValidator extends UriValidator.AbstractValueValidator<IUriString> {

        protected StringValidator(boolean readOnly) {
            super(readOnly);
        }

        @Override
        public IUriString parseUri(String uri, boolean readOnly) throws UriParseException {
            return factory.parseUri(uri, readOnly);
        }

    }

    public static UriValidator.ReferenceValidator asReference =
            new UriValidator.ReferenceValidator();

    /**
     * Use this validator when you are creating a writable string binding.
     */
    public static UriValidator.AbstractValueValidator<IUriString> asValue =
            new StringValidator(false);

    /**
     * Use this validator when you are creating a read-only string binding.
     */
    public static UriValidator.AbstractValueValidator<IUriString> asReadOnly =
            new StringValidator(true);

    public static UriValidator.AbstractValueValidator<IUriString> asFile =
            new UriValidator.FileValidator();

    protected static class ImageValidator extends UriValidator.FileValidator {

        public ImageValidator() {
            addFileExtension(".gif"); //$NON-NLS-1$
            addFileExtension(".png"); //$NON-NLS-1$
            addFileExtension(".svg"); //$NON-NLS-1$
        }

    }

    public static UriValidator.AbstractValueValidator<IUriString> asImageFile =
            new ImageValidator();

    protected static class LinkValidator extends UriValidator.FileValidator {

        protected LinkValidator() {
            addProtocol("ref:"); //$NON-NLS-1$
            addProtocol("http:"); //$NON-NLS-1$
            addProtocol("email:"); //$NON-NLS-1$
            addProtocol("help:"); //$NON-NLS-1$
            addProtocol("action:"); //$NON-NLS-1$
        }

    }

    public static UriValidator.AbstractValueValidator<IUriString> asLink =
            new LinkValidator();

    public static UriValidator.ValueReferenceValidator asValueReference =
            new UriValidator.ValueReferenceValidator();

    /**
     * This method is responsible for creating a typed data binding from a well-formed GRACE ui
     * string. If the string cannot be parsed, it is treated as a literal.
     *
     * @param fromUri
     *            expression to parse.
     * @return the parsed binding, or a {@link StringLiteral} of <code>fromUri</code>.
     */
    static public IUriString create(String fromUri) {
        // Parsing is read-only. Any UriParseException falls back to a StringLiteral of the whole
        // input, so malformed expressions are shown verbatim instead of failing.
        IUriString result;

        try {
            // see if we recognize the data binding format
            result = factory.parseUri(fromUri, true);
            if (result == null && fromUri != null) {
                // an empty string parses to no binding; it is a literal too
                result = new StringLiteral(fromUri);
            }
        } catch (UriParseException e1) {
            // if we don't recognize the format, treat it as a literal
            result = new StringLiteral(fromUri);
        }

        // create the binding and return it
        return result;
    }

    /**
     * Create a new binding for an {@link IModelString} specified by <code>identifier</code> as a
     * Globally Unique Identifier (GUID).
     *
     * @param identifier
     *            is a GUID for an {@link IModelString}.
     */
    public UriString(String identifier) {
        super(identifier);
    }

    /**
     * Bind <code>this</code> to the specified {@link IBindingContext} instance. The interface
     * explicitly requires an {@link IModelString} instance from the {@link IBindingContext}.
     *
     * @param context
     *            in which to find this binding instance.
     * @return nullable result of binding.
     */
    public IModelString bind(IBindingContext context) {
        // May return null, for example when the context holds this identifier under another type.
        return context.bindString(identifier);
    }

    @Override
    public void dispose() {

    }

    /**
     * Attempt to bind the specified <code>binding</code> in the given context and register the
     * listener on the result.
     *
     * @param binding
     *            to attempt binding with; may be null.
     * @param context
     *            context within which the binding is attempted.
     * @param listener
     *            is added as a change listener to the bound result.
     * @return the bound result, or null if <code>binding</code> is null or nothing was bound.
     */
    static public IModelString bind(IUriString binding, IBindingContext context, IModelChangedListener listener) {
        if (binding != null) {
            IModelString result;

            // A null binding is not bound; the method returns null below.
            result = binding.bind(context);

            // if any data was bound
            if (result != null) {
                // track the changes to the result and fire the listener
                result.addChangeListener(listener);
            }

            return result;
        }

        return null;
    }

    /**
     * This method is the inverse of
     * {@link #bind(IUriString, IBindingContext, IModelChangedListener)}.
     * Removes the listener from <code>binding</code> and disposes it.
     *
     * @param binding
     *            to be unbound from its context.
     * @param listener
     *            to be removed.
     * @return null, intended for abbreviated assignment of the form <code>binding=unbind(binding, listener)</code>.
     */
    static public IModelString unbind(IModelString binding, IModelChangedListener listener) {
        // Null is tolerated so unbind can be called on a binding that never bound. The listener is
        // removed before dispose.
        if (binding != null) {
            binding.removeChangeListener(listener);
            binding.dispose();
        }

        return null;
    }

}
