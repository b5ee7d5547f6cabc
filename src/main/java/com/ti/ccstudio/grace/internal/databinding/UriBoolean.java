package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.BooleanLiteral;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelBoolean;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IUriBindingFactory;
import com.ti.ccstudio.grace.databinding.IUriBoolean;
import com.ti.ccstudio.grace.databinding.UriParseException;
import com.ti.ccstudio.grace.databinding.UriUtility;
import com.ti.ccstudio.grace.internal.parser.UriValidator;

/**
 * URI for boolean model elements. This class also provides the bind() methods
 * for boolean values.
 */
public class UriBoolean extends AbstractUriBinding<IModelBoolean> implements IUriBoolean {
  public UriBoolean(String identifier) {
    super(identifier);
  }

  // Factory responsible for parsing boolean URIs. Pushes conditional, logical,
  // comparison and file-exists operator factories and parses Boolean literals of true and false.
  private static class Factory extends AbstractUriBinding.Factory<IModelBoolean, IUriBoolean> {
    private Factory() {
      // External operators:
      //   ?:
      //   ||
      //   &&
      //   == !=
      //   !
      //   file exists
      addOperatorFactory(ConditionalBooleanOperator.factory);
      // Factories are added in the order of the list above.
      addOperatorFactory(LogicalOrOperator.factory);
      addOperatorFactory(LogicalAndOperator.factory);
      // == and != go in as one OperatorList entry rather than two separate factories.
      addOperatorFactory(new OperatorList<IModelBoolean, IUriBoolean>(
        StringEqualsOperator.factory,
        StringNotEqualsOperator.factory
      ));
      addOperatorFactory(LogicalNotOperator.factory);
      addOperatorFactory(FileExistsOperator.factory);
    }

    // Create new UriBoolean
    protected IUriBoolean bindValue(String identifier) {
      return new UriBoolean(identifier);
    }

    // Parse Boolean literals of "true" and "false"
    protected IUriBoolean parseLiteral(String uri) throws UriParseException {
      // Only the path part is tested.
      uri = UriUtility.getPath(uri);
      // The match is exact and case-sensitive with no trimming, so "True" or " true" is rejected.
      boolean isTrue = (uri.compareTo("true") == 0);
      boolean isFalse = (uri.compareTo("false") == 0);
      if (!isTrue && !isFalse) {
        throw new UriParseException(
          "To be honest, I was expecting \"" + uri + "\" to be either true or false."
        );
      }
      return new BooleanLiteral(isTrue);
    }
  }

  // Instance of UriBoolean factory.
  public static IUriBindingFactory<IUriBoolean> factory = new Factory();

  // Create bind to UriBoolean context
  public IModelBoolean bind(IBindingContext context) {
    return context.bindBoolean(identifier);
  }

  /**
   * A plain identifier URI holds nothing to release.
   */
  @Override
  public void dispose() {
  }

  // Support methods to allow binding a model element with automatic
  // notification of change events to a client.

  // Bind element to context and add listener
  public static IModelBoolean bind(
        IUriBoolean reference, 
        IBindingContext context, 
        IModelChangedListener listener) {
    // Null is returned when the reference is null or the context yields no binding; the listener
    // is attached only to a non-null binding.
    IModelBoolean binding = null;
    if (reference != null) {
      binding = reference.bind(context);
      if (binding != null) {
        binding.addChangeListener(listener);
      }
    }
    return binding;
  }

  // Remove listener and unbind element from context
  public static IModelBoolean unbind(
      IModelBoolean binding, 
      IModelChangedListener listener) {
    // The listener is removed before dispose so it gets no event from the teardown.
    if (binding != null) {
      binding.removeChangeListener(listener);
      binding.dispose();
    }
    // Always null, so a caller can write field = unbind(field, listener) to clear its reference.
    return null;
  }

  // Parsers
  protected static class BooleanValidator extends UriValidator.AbstractValueValidator<IUriBoolean> {
    protected BooleanValidator(boolean readOnly) {
      super(readOnly);
    }

    @Override
    public IUriBoolean parseUri(String uri, boolean readOnly) throws UriParseException {
      return factory.parseUri(uri, readOnly);
    }
  }

  /**
   * Passes readOnly false to the base validator; asReadOnly below passes true.
   */
  public static UriValidator.AbstractValueValidator<IUriBoolean> asValue = new BooleanValidator(false);
  public static UriValidator.AbstractValueValidator<IUriBoolean> asReadOnly = new BooleanValidator(true);
}
