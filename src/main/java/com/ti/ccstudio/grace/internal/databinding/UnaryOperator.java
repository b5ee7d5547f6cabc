package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IBind;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IUriElement;
import com.ti.ccstudio.grace.databinding.UriParseException;

/**
 * Abstract unary operator.
 */
abstract class UnaryOperator<T extends IBind, V extends IUriElement<T>> implements IUriElement<T> {
  protected String operator;
  protected V operand;

  // Abstract factory for unary operators
  // This class is responsible for parsing an expression to determine if
  // it starts with the factory's operator. If so, it creates the
  // operator and parses its operand.
  abstract static class Factory<T extends IBind, V extends IUriElement<T>> implements IOperatorFactory<T, V> {
    private String operator;

    protected Factory(String operator) {
      this.operator = operator;
    }

    protected abstract UnaryOperator<T, V> createOperator();

    public V parse(
          String uri,
          boolean readOnly,
          AbstractUriBinding.Factory<T, V> factory,
          int precedence)
      throws UriParseException {
      // This is a plain text prefix test; whether the rest is a valid operand is decided by
      // parseExpression.
      if (uri.startsWith(operator)) {
        String tail = uri.substring(operator.length());
        // The tail is trimmed, so "! x" parses like "!x". The operand is parsed at the precedence
        // this factory was called with.
        V operand = factory.parseExpression(tail.trim(), readOnly, precedence);
        // A tail that does not parse gives null, the same result as a missing prefix, so no
        // operator is built.
        if (operand != null) {
          UnaryOperator<T, V> expression = createOperator();
          // Fields are set here rather than in a constructor, so createOperator only has to
          // allocate.
          expression.operator = this.operator;
          expression.operand = operand;
          // This unchecked cast holds only if each concrete operator also implements V.
          return (V)expression;
        }
      }
      return null;
    }

    public String getOperator() {
      return operator;
    }
  }

  // Abstract base class for unary operator IBind implementations.
  //
  // Note: delegates all but getXXX() and setXXX() to the operand.
  abstract static class Binding <T extends IBind> implements IBind {
    /**
     * Set by bind() right after createBinding(); the delegating methods below throw
     * NullPointerException before that.
     */
    T operand;

    /**
     * @see com.ti.ccstudio.grace.databinding.IBind#dispose()
     */
    public void dispose() {
      // The operator binding owns its bound operand and releases it with itself.
      operand.dispose();
    }

    /**
     * @see com.ti.ccstudio.grace.databinding.IBind#addChangeListener(com.ti.ccstudio.grace.databinding.IModelChangedListener)
     */
    public void addChangeListener(IModelChangedListener listener) {
      // Listeners are registered on the operand, so an operand change is what notifies them; this
      // binding raises no events of its own.
      operand.addChangeListener(listener);
    }

    /**
     * @see com.ti.ccstudio.grace.databinding.IBind#removeChangeListener(com.ti.ccstudio.grace.databinding.IModelChangedListener)
     */
    public void removeChangeListener(IModelChangedListener listener) {
      operand.removeChangeListener(listener);
    }

    /**
     * @see com.ti.ccstudio.grace.databinding.IBind#isStale()
     */
    public boolean isStale() {
      return operand.isStale();
    }
  }

  // Instantiate unary operator - implemented by sub-class
  protected abstract Binding<T> createBinding();

  // Bind operator to context and create operator URI implementation
  public T bind(IBindingContext context) {
    Binding<T> binding = createBinding();
    // The operand is bound to the same context as the operator.
    binding.operand = operand.bind(context);
    // This cast holds only if the subclass Binding also implements T.
    return (T)binding;
  }

  // Convert to string form of operator + operand
  public String toOperandText() {
    // No separator is added, e.g. "!" and "x" give "!x".
    return operator + operand.toOperandText();
  }

  // Convert to string form of "value:" + operator + operand
  public String toString() {
    return "value:" + toOperandText();
  }

  // Get operand GUID
  public String getGuid() {
    // An operator has no GUID of its own and reports its operand's.
    return operand.getGuid();
  }
}
