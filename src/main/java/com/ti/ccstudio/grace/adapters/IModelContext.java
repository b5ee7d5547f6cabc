package com.ti.ccstudio.grace.adapters;

import com.ti.ccstudio.grace.databinding.IBind;
import com.ti.ccstudio.grace.databinding.IModelBindingContext;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IModelString;

/**
 * The configuration model that the model plug-ins hand to the viewer. Pages bind their controls
 * to it through the binding contexts it creates, and ask it for hover text, problems and
 * writability by guid.
 */
public interface IModelContext {

    /**
     * Creates the model-side binding factory. Each call returns a new one, so every page and the
     * tab row can be switched on and off apart.
     */
    IModelBindingContext createBindingContext();

    /**
     * Creates the context of a nested details model whose current name is read from thisPointer.
     */
    IModelContext createDetailsModelContext(IModelString thisPointer);

    /**
     * @return the name of the current thing displayed in the details pane.
     */
    String getCurrentName();

    /**
     * @return the hover text of guid, or null for none.
     */
    String getHoverText(String guid);

    /**
     * @return the errors and warnings of guid; an empty report when there are none.
     */
    IProblemReport getProblemReport(String guid);

    /**
     * @return whether the user may change binding; true for a null binding.
     */
    boolean isWritable(IBind binding);

    /**
     * Follows a reference link, or an empty one, to guid; label is the link's label or page.
     */
    void onHotLinkSelected(String guid, String label);

    void addChangeListener(IModelChangedListener listener);

    void removeChangeListener(IModelChangedListener listener);
}
