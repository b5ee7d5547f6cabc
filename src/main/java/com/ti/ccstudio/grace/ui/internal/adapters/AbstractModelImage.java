package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.adapters.ImageBindingsAdapter;
import com.ti.ccstudio.grace.internal.data.ImageLocator;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;

/**
 * Generic model binding for widgets that show a label and an image
 */
abstract class AbstractModelImage<T extends Control, B extends ImageBindingsAdapter>
        extends AbstractModelLabel<T, B> {

    /**
     * @param control
     * @param bindingsAdapter
     */
    protected AbstractModelImage(T control, B bindingsAdapter) {
        super(control, bindingsAdapter);
    }

    private Image oldImage;

    private ImageLocator image;

    /**
     * bind the image for this widget
     *
     * @param imageGuid
     * @param imageLocator
     * @param context
     */
    public void bindImage(IUriString imageGuid, ImageLocator imageLocator, IBindingContext context) {
        this.image = imageLocator;
        getBindings().bindImage(imageGuid, context, this);
    }

    @Override
    public void initializeAdapter() {
        // The locator stays null until bindImage is called, so widgets without an image binding
        // skip the image update.
        if (this.image != null) {
            updateImage();
        }
    }

    protected abstract Image getImage();

    protected abstract void setImage(Image image);

    @Override
    public void doUpdateWidgetFromObjectModel() {
        // The image is refreshed first, then the label and base-class updates run.
        updateImage();
        super.doUpdateWidgetFromObjectModel();
    }

    /**
     * replace the widget image if it has been changed
     */
    private void updateImage() {
        try {
            String newImageName = getBindings().getImage();
            // A null or empty image name keeps the current image, and any exception from the
            // bindings or locator does the same.
            if (newImageName != null && newImageName.length() > 0) {
                final Image newImage = this.image.getImage(newImageName);
                // Compares references: setImage runs only when the locator returns a different
                // Image instance, so repeated updates with the same name leave the widget alone.
                if (newImage != oldImage) {
                    setImage(newImage);
                    oldImage = newImage;
                }
            }
        } catch(Exception e) {
            // image does not change
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        getBindings().unbindImage(this);
    }

}
