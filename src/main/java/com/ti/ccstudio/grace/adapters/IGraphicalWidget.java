package com.ti.ccstudio.grace.adapters;

import com.ti.ccstudio.grace.databinding.IDataFormatter;

/**
 * A page control as seen from outside, for example as the element of the viewer's selection.
 */
public interface IGraphicalWidget {

    boolean getHasErrors();

    boolean getHasWarnings();

    String getDecoratorHoverText();

    IProblemReport getProblemReport();

    double getValue();

    void setValue(double newValue);

    /**
     * @return the formatter of the bound value, or null for none.
     */
    IDataFormatter getFormatter();
}
