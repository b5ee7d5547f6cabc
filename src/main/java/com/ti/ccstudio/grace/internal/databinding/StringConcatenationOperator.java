package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.IUriString;

/**
 * Defines a string concatenation operator and the models used by implementing this operator. 
 */
class StringConcatenationOperator extends BinaryOperator<IModelString, IUriString> implements IUriString {
  private static final String OP = "+";

  // Factory for binary string concatenation operator
  private static class Factory extends BinaryOperator.Factory<IModelString, IUriString> {
    private Factory() {
      super(OP);
    }

    @Override
    protected BinaryOperator<IModelString, IUriString> createOperator() {
      return new StringConcatenationOperator();
    }
  }

  static IOperatorFactory<IModelString, IUriString> factory = new Factory();

  // Model operator that concatenates two string model elements
  private static class Binding extends BinaryOperator.Binding<IModelString> implements IModelString {
    public String getString() {
      // Both strings are read on every call, so the result reflects the operands' current values;
      // a null from either operand appears as the text "null".
      return leftOperand.getString() + rightOperand.getString();
    }
    /**
     * The value is derived from two operands, so writes are silently ignored.
     */
    public void setString(String value) {
      // Not supported
    }
  }

  @Override
  protected BinaryOperator.Binding<IModelString> createBinding() {
    return new Binding();
  }
}
