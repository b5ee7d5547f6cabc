package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.internal.adapters.LinkBindingsAdapter;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;

/**
 * This class wraps a button and it's action. The action if the button is
 * clicked is to follow the bound link.
 *
 */
public class ModelButton extends
    AbstractModelLink<Button, LinkBindingsAdapter> implements
        SelectionListener {

    /**
     * Constructor
     *
     * @param control
     * @param context
     * @param moduleGuid
     */
    public ModelButton(Button control, IModelContext context,
            String moduleGuid) {
        // Each button gets its own LinkBindingsAdapter.
        super(control, new LinkBindingsAdapter(context, moduleGuid));
        // The adapter listens to its own button.
        control.addSelectionListener(this);
    }

    /**
     * Default selection is handled like a normal selection.
     */
    public void widgetDefaultSelected(SelectionEvent event) {
        widgetSelected(event);
    }

    /**
     * Follow the bound link when the button is selected.
     */
    public void widgetSelected(SelectionEvent event) {
        onLinkActivated();
    }

    @Override
    protected String getLabel() {
        return getControl().getText();
    }

    @Override
    protected void setLabel(String labelText) {
        getControl().setText(labelText);
    }

    @Override
    public void dispose() {

        // Removed before super.dispose, so selection events are no longer delivered while the
        // bindings are released.
        getControl().removeSelectionListener(this);
        super.dispose();
    }

    @Override
    protected Image getImage() {
        return getControl().getImage();
    }

    @Override
    protected void setImage(Image image) {
        getControl().setImage(image);
    }

}
