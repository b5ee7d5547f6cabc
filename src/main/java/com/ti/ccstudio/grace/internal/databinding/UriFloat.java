package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.FloatLiteral;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IModelFloat;
import com.ti.ccstudio.grace.databinding.IUriBindingFactory;
import com.ti.ccstudio.grace.databinding.IUriFloat;
import com.ti.ccstudio.grace.databinding.UriParseException;
import com.ti.ccstudio.grace.databinding.UriUtility;
import com.ti.ccstudio.grace.internal.parser.UriValidator;

/**
 * URI for float model elements. This class also provides the bind() methods
 * for float values.
 */
public class UriFloat extends AbstractUriBinding<IModelFloat> implements IUriFloat {
  UriFloat(String identifier) {
    super(identifier);
  }

  // Factory responsible for parsing float URIs.
  protected static class Factory extends AbstractUriBinding.Factory<IModelFloat, IUriFloat> {
    /**
     * Factories are added in the order of the list above; + and -, and * and /, each go in as one
     * OperatorList entry.
     */
    protected Factory() {
      // External operators:
      //  ?:
      //  + -
      //  * /
      //  -
      addOperatorFactory(ConditionalFloatOperator.factory);
      addOperatorFactory(new OperatorList<IModelFloat, IUriFloat>(
        FloatAdditionOperator.factory,
        FloatSubtractionOperator.factory
      ));
      addOperatorFactory(new OperatorList<IModelFloat, IUriFloat>(
        FloatMultiplicationOperator.factory,
        FloatDivisionOperator.factory
      ));
      // Unary minus is added last, after the binary operators.
      addOperatorFactory(FloatNegationOperator.factory);
    }

    // Create new UriFloat
    protected IUriFloat bindValue(String identifier) {
      return new UriFloat(identifier);
    }

    protected IUriFloat parseLiteral(String uri) throws UriParseException {
      try {
        String literal = UriUtility.getPath(uri);
        // parseDouble also accepts forms like "1e3", "NaN", "Infinity", a trailing "f" or "d", and
        // surrounding whitespace.
        double value = Double.parseDouble(literal);
        return new FloatLiteral(value);
      } catch (NumberFormatException e) {
        throw new UriParseException(
          "To be honest, I was expecting \"" + UriUtility.getPath(uri) + "\" to be a number"
        );
      }
    }
  }

  // Instance of UriFloat factory.
  private static IUriBindingFactory<IUriFloat> factory = new Factory();

  // Create bind to UriFloat context
  public IModelFloat bind(IBindingContext context) {
    return context.bindFloat(identifier);
  }

  // Support methods to allow binding a model element with automatic
  // notification of change events to a client.

  // Bind element to context and add listener
  public static IModelFloat bind(
        IUriFloat reference, 
        IBindingContext context, 
        IModelChangedListener listener) {
    // Null is returned when the reference is null or the context yields no binding; the listener
    // is attached only to a non-null binding.
    IModelFloat binding = null;
    if (reference != null) {
      binding = reference.bind(context);
      if (binding != null) {
        binding.addChangeListener(listener);
      }
    }
    return binding;
  }

  // Remove listener and unbind element from context
  public static IModelFloat unbind(
      IModelFloat binding, 
      IModelChangedListener listener) {
    // The listener is removed before dispose so it gets no event from the teardown.
    if (binding != null) {
      binding.removeChangeListener(listener);
      binding.dispose();
    }
    // Always null, so a caller can clear its field with the result.
    return null;
  }

  // Parsers
  private static class FloatValidator extends UriValidator.AbstractValueValidator<IUriFloat> {
    protected FloatValidator(boolean readOnly) {
      super(readOnly);
    }

    @Override
    public IUriFloat parseUri(String uri, boolean readOnly) throws UriParseException {
      return factory.parseUri(uri, readOnly);
    }
  }

  /**
   * Passes readOnly false to the base validator; asReadOnly below passes true.
   */
  public static UriValidator.AbstractValueValidator<IUriFloat> asValue = new FloatValidator(false);
  public static UriValidator.AbstractValueValidator<IUriFloat> asReadOnly = new FloatValidator(true);
}
