package com.ti.ccstudio.grace.databinding;

/**
 * A parsed expression that binds to an {@link IModelInteger}.
 */
public interface IUriInteger extends IUriElement<IModelInteger> {
}
