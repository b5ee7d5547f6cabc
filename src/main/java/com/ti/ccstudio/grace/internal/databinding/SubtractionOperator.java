package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IModelInteger;
import com.ti.ccstudio.grace.databinding.IUriInteger;

/**
 * Defines a subtraction operator and the models used by a URI to implement this operator.
 */
public class SubtractionOperator extends BinaryOperator<IModelInteger, IUriInteger> implements IUriInteger {
  private static final String OP = "-";

  // Factory for binary subtraction operator
  private static class Factory extends BinaryOperator.Factory<IModelInteger, IUriInteger> {
    private Factory() {
      super(OP);
    }

    @Override
    protected BinaryOperator<IModelInteger, IUriInteger> createOperator() {
      return new SubtractionOperator();
    }
  }

  static IOperatorFactory<IModelInteger, IUriInteger> factory = new Factory();

  // Create model subtraction operator that subtracts two integer model elements
  private static class Binding extends BinaryOperator.Binding<IModelInteger> implements IModelInteger {
    public long getInteger() {
      // The difference is recomputed on every read and wraps on overflow without error, e.g.
      // Long.MIN_VALUE - 1 gives Long.MAX_VALUE.
      return leftOperand.getInteger() - rightOperand.getInteger();
    }
    /**
     * The value is derived from two operands, so writes are silently ignored.
     */
    public void setInteger(long value) {
      // Not supported
    }
  }

  @Override
  protected BinaryOperator.Binding<IModelInteger> createBinding() {
    return new Binding();
  }
}
