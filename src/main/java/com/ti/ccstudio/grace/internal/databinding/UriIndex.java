package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelInteger;
import com.ti.ccstudio.grace.databinding.IUriBindingFactory;
import com.ti.ccstudio.grace.databinding.IUriInteger;

/**
 * URI binding for index URIs.
 */
class UriIndex extends UriInteger {

  /**
   * Inherits every operator and the literal parsing from UriInteger; only the created identifier
   * type differs.
   */
  private static class Factory extends UriInteger.Factory {
   // Create new UriIndex
    protected IUriInteger bindValue(String identifier) {
      return new UriIndex(identifier);
    }
  }

  // Instance of UriIndex factory.
  static IUriBindingFactory<IUriInteger> factory = new Factory();

  protected UriIndex(String identifier) {
    super(identifier);
  }

  // Create bind to UriIndex context
  public IModelInteger bind(IBindingContext context) {
    // Resolved through bindIndex instead of bindInteger, which is the only behavioural difference
    // from UriInteger.
    return context.bindIndex(identifier);
  }
}
