package com.ti.ccstudio.grace.databinding;

/**
 * A parsed expression that binds to an {@link IModelFloat}.
 */
public interface IUriFloat extends IUriElement<IModelFloat> {
}
