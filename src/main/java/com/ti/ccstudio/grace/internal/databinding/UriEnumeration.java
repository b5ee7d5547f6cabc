package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.EnumerationLiteral;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IModelEnumeration;
import com.ti.ccstudio.grace.databinding.IUriBindingFactory;
import com.ti.ccstudio.grace.databinding.IUriEnumeration;
import com.ti.ccstudio.grace.databinding.UriParseException;
import com.ti.ccstudio.grace.databinding.UriUtility;
import com.ti.ccstudio.grace.internal.parser.UriValidator;

/**
 * URI for enumeration model elements. This class also provides the bind() methods
 * for enumerated values.
 */
public class UriEnumeration extends AbstractUriBinding<IModelEnumeration> implements IUriEnumeration {
  public UriEnumeration(String identifier) {
    super(identifier);
  }

  // Factory responsible for parsing enumeration URIs.
  private static class Factory extends AbstractUriBinding.Factory<IModelEnumeration, IUriEnumeration> {
    private Factory() {
      // Registers { and } as the literal delimiters for this type.
      addBraces("{", "}");
    }

    // Create new UriEnumeration
    protected IUriEnumeration bindValue(String identifier) {
      return new UriEnumeration(identifier);
    }

    // Parse string into enumeration literal of the form {item1;item2}
    protected IUriEnumeration parseLiteralOperand(String uri) throws UriParseException {
      // Only the first and last characters are checked, so "{a;b}" passes and "a;b" or "{a;b"
      // fails.
      if (!uri.startsWith("{") || !uri.endsWith("}")) {
        throw new UriParseException(
          "To be honest, I was expecting \"" + uri + "\" to be enclosed in curly brackets and separated by semi colons like {item1;item2}."
        );
      }
      // Strips the braces: "{a;b}" becomes "a;b"; "{}" becomes "".
      uri = uri.substring(1, uri.length() - 1);
      // Inner text that UriUtility.isURI accepts is prefixed with "literal:" before it is wrapped.
      if (UriUtility.isURI(uri)) {
        uri = "literal:" + uri;
      }
      return new EnumerationLiteral(uri);
    }

    /**
     * Unlike parseLiteralOperand, the text is taken as is, with no brace check.
     */
    protected IUriEnumeration parseLiteral(String uri) {
      return new EnumerationLiteral(uri);
    }
  }

  // Instance of UriEnumeration factory.
  public static IUriBindingFactory<IUriEnumeration> factory = new Factory();

  // Create bind to UriEnumeration context
  public IModelEnumeration bind(IBindingContext context) {
    return context.bindEnumeration(identifier);
  }

  /**
   * A plain identifier URI holds nothing to release.
   */
  @Override
  public void dispose() {
  }

  // Bind element to context and add listener
  public static IModelEnumeration bind(
      IUriEnumeration reference, 
      IBindingContext context, 
      IModelChangedListener listener) {
    // Null is returned when the reference is null or the context yields no binding; the listener
    // is attached only to a non-null binding.
    IModelEnumeration binding = null;
    if (reference != null) {
      binding = reference.bind(context);
      if (binding != null) {
        binding.addChangeListener(listener);
      }
    }
    return binding;
  }

  // Remove listener and unbind element from context
  public static IModelEnumeration unbind(
      IModelEnumeration binding, 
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
  protected static class EnumerationValidator extends UriValidator.AbstractValueValidator<IUriEnumeration> {
    protected EnumerationValidator(boolean readOnly) {
      super(readOnly);
    }

    @Override
    public IUriEnumeration parseUri(String uri, boolean readOnly) throws UriParseException {
      return factory.parseUri(uri, readOnly);
    }
  }

  /**
   * Only a read-only validator is offered for enumerations.
   */
  public static UriValidator.AbstractValueValidator<IUriEnumeration> asReadOnly = new EnumerationValidator(true);
  

  /**
   * True when both arrays are null, or when they have equal length and equal elements in the same
   * order; {"a","b"} against {"b","a"} is false. A null element throws NullPointerException.
   */
  public static boolean compareEnumeratedValues(String[] oldValues, String[] newValues) {
    boolean rValue = true; // Start out assuming it's the same
    if ((oldValues != null) && (newValues != null)) {

      if (oldValues.length != newValues.length) {
        rValue = false; // If size is different, then not the same
      } else {
        int i = oldValues.length;
        // Scans from the last index down and stops at the first mismatch.
        while (i-- > 0) {
          if (oldValues[i].compareTo(newValues[i]) != 0) {
            rValue = false;
            break;
          }
        }
      }
    } else {
      // Check for either old or new are null
      if ((newValues != null) || (oldValues != null)) {
        // Only one is null so not the same
        rValue = false;
      } // If we get here, both are null
    }
    return (rValue);
  }
}
