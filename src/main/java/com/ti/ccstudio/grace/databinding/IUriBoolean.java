package com.ti.ccstudio.grace.databinding;

/**
 * A parsed expression that binds to an {@link IModelBoolean}.
 */
public interface IUriBoolean extends IUriElement<IModelBoolean> {
}
