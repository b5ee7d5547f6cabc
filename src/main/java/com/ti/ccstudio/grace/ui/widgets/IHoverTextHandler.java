package com.ti.ccstudio.grace.ui.widgets;

/**
 * Supplies the text of a tool tip or help window when it is shown, as widget data read by
 * HoverHandler.
 */
public interface IHoverTextHandler {

    /**
     * @return the hover text, or null for none
     */
    String getHoverText();
}
