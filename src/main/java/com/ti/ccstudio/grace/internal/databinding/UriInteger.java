/*
 * Parses integer URIs and binds them to integer model elements. The nested Factory registers
 * operator factories for conditional, additive, multiplicative and unary integer expressions. It
 * turns plain numbers into IntegerLiteral values and identifiers into UriInteger references, and
 * one private instance of it backs the asValue and asReadOnly validators. Instance bind looks the
 * identifier up in a context, while the static bind and unbind helpers pair listener registration
 * with disposal; asIndex routes parsing through UriIndex.factory instead.
 */
package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IModelInteger;
import com.ti.ccstudio.grace.databinding.IUriBindingFactory;
import com.ti.ccstudio.grace.databinding.IUriInteger;
import com.ti.ccstudio.grace.databinding.IntegerLiteral;
import com.ti.ccstudio.grace.databinding.UriParseException;
import com.ti.ccstudio.grace.databinding.UriUtility;
import com.ti.ccstudio.grace.internal.parser.UriValidator;

/**
 * URI for integer model elements. This class also provides the bind() methods
 * for integer values.
 */
public class UriInteger extends AbstractUriBinding<IModelInteger> implements IUriInteger {
  /**
   * Package-private; UriIndex calls it to reuse the identifier handling while changing only how
   * bind reaches the context.
   */
  UriInteger(String identifier) {
    super(identifier);
  }

  // Factory responsible for parsing integer URIs.
  protected static class Factory extends AbstractUriBinding.Factory<IModelInteger, IUriInteger> {
    protected Factory() {
      // External operators:
      //  ?:
      //  + -
      //  * / %
      //  - ~
      addOperatorFactory(ConditionalIntegerOperator.factory);
      // Operators that share a line in the list above share one OperatorList entry.
      addOperatorFactory(new OperatorList<IModelInteger, IUriInteger>(
        AdditionOperator.factory,
        SubtractionOperator.factory
      ));
      addOperatorFactory(new OperatorList<IModelInteger, IUriInteger>(
        MultiplicationOperator.factory,
        DivisionOperator.factory,
        RemainderOperator.factory
      ));
      addOperatorFactory(new OperatorList<IModelInteger, IUriInteger>(
        NegationOperator.factory,
        ArithmeticNotOperator.factory
      ));
    }

    // Create new UriInteger
    protected IUriInteger bindValue(String identifier) {
      return new UriInteger(identifier);
    }

    protected IUriInteger parseLiteral(String uri) throws UriParseException {
      try {
        String literal = UriUtility.getPath(uri);
        // Long.parseLong takes decimal digits with an optional sign: "42" gives 42 and "-7" gives
        // -7. "1.5", "0x10" or a value beyond the long range throws NumberFormatException, which
        // is reported below as UriParseException.
        long value = Long.parseLong(literal);
        return new IntegerLiteral(value);
      } catch (NumberFormatException e) {
        throw new UriParseException(
          "To be honest, I was expecting \"" + UriUtility.getPath(uri) + "\" to be an integer"
        );
      }
    }
  }

  // Instance of UriInteger factory.
  private static IUriBindingFactory<IUriInteger> factory = new Factory();

  // Create bind to UriInteger context
  public IModelInteger bind(IBindingContext context) {
    return context.bindInteger(identifier);
  }

  // Support methods to allow binding a model element with automatic
  // notification of change events to a client.

  // Bind element to context and add listener
  public static IModelInteger bind(
        IUriInteger reference, 
        IBindingContext context, 
        IModelChangedListener listener) {
    IModelInteger binding = null;
    if (reference != null) {
      // A null reference yields null without touching the listener, and the listener is added only
      // when the context returns a binding.
      binding = reference.bind(context);
      if (binding != null) {
        binding.addChangeListener(listener);
      }
    }
    return binding;
  }

  // Remove listener and unbind element from context
  public static IModelInteger unbind(
      IModelInteger binding, 
      IModelChangedListener listener) {
    if (binding != null) {
      // The listener is removed before dispose, and a null binding is ignored. Null is always
      // returned, so a caller can assign the result back to its field.
      binding.removeChangeListener(listener);
      binding.dispose();
    }
    return null;
  }

  // Parsers
  private static class IntegerValidator extends UriValidator.AbstractValueValidator<IUriInteger> {
    protected IntegerValidator(boolean readOnly) {
      super(readOnly);
    }

    @Override
    public IUriInteger parseUri(String uri, boolean readOnly) throws UriParseException {
      // Uses this class's private factory, so parsed identifiers become UriInteger references
      // bound through bindInteger.
      return factory.parseUri(uri, readOnly);
    }
  }

  public static UriValidator.AbstractValueValidator<IUriInteger> asValue = new IntegerValidator(false);
  public static UriValidator.AbstractValueValidator<IUriInteger> asReadOnly = new IntegerValidator(true);

  private static class IndexValidator extends UriValidator.AbstractValueValidator<IUriInteger> {
    protected IndexValidator(boolean readOnly) {
      super(readOnly);
    }

    @Override
    public IUriInteger parseUri(String uri, boolean readOnly) throws UriParseException {
      // UriIndex.Factory extends this Factory, so operators and literals parse the same way, but
      // identifiers become UriIndex references that bind through the context's bindIndex.
      return UriIndex.factory.parseUri(uri, readOnly);
    }
  }

  /**
   * URI validator for index URIs.
   */
  public static UriValidator.AbstractValueValidator<IUriInteger> asIndex = new IndexValidator(false);
}
