package com.ti.ccstudio.grace.adapters;

/**
 * Names the model object that context-menu actions and help are aimed at.
 */
public interface IActionTargetGuidProvider {

    /**
     * Returns guid of the object who things are actually targeted at.
     */
    String getTargetGuid();

    /**
     * Returns guid of the help target object, so that help panel can align.
     */
    String getHelpTargetGuid();
}
