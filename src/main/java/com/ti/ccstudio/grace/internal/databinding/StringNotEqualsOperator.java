/*
 * Defines the "!=" test for two string operands, built the same way as the equality operator. The
 * factory hands its operator text and UriString.factory to the comparison base factory, and
 * createOperator carries that text into each new instance. The Binding recomputes the result from
 * both operand strings on every getBoolean call.
 */
package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IModelBoolean;
import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.IUriBoolean;
import com.ti.ccstudio.grace.databinding.IUriString;

/**
 * Defines an operator to test if two strings are not equal.
 */
public class StringNotEqualsOperator extends AbstractComparisonOperator<IModelString, IUriString> {

  StringNotEqualsOperator(String operator) {
    super(operator);
  }

  private static class Factory extends AbstractComparisonOperator.Factory<IModelString, IUriString> {
    protected Factory(String operator) {
      super(operator, UriString.factory);
    }

    @Override
    protected AbstractComparisonOperator<IModelString, IUriString> createOperator() {
      return new StringNotEqualsOperator(getOperator());
    }
  }

  static IOperatorFactory<IModelBoolean, IUriBoolean> factory = new Factory("!=");

  private static class Binding extends AbstractComparisonOperator.Binding<IModelString> {
    public boolean getBoolean() {
      boolean notEq = false;
      String lhs = leftOperand.getString();
      String rhs = rightOperand.getString();
      // Any nonzero compareTo result counts as unequal, so "abc" and "ABC" give true. A null
      // operand string throws NullPointerException.
      if (lhs.compareTo(rhs) != 0) {
        notEq = true;
      }
      return notEq;
    }
  }

  @Override
  protected AbstractComparisonOperator.Binding<IModelString> createBinding() {
    return new Binding();
  }
}
