/*
 * A composite that shows a background image it owns. Setting a new image disposes the previous
 * one, and a dispose listener frees the last one when the widget is disposed. The static helpers
 * load an image file after passing it through SVGSupport.convertSVGtoPNG with the size hints. The
 * image is drawn into a canvas of the hinted size while keeping its aspect ratio. When the file is
 * absent or unreadable, the helpers fall back to JFace's missing-image image. The factory places a
 * new composite in a FormLayout parent at a pixel offset and sizes it to the image.
 */
package com.ti.ccstudio.grace.ui.widgets;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * An Image based control that disposes its background image when needed
 *
 */
public class ImageComposite extends Composite
{
    /**
     * Owned by this control: it is disposed when replaced or when the widget is disposed, so
     * callers must not dispose an image they have passed in.
     */
    private Image bkgroundImage = null;

    public ImageComposite(Composite parent)
    {
        super(parent, SWT.NONE);

        Color bkColor = parent.getBackground();
        setBackground(bkColor);
    }

    @Override
    public void setBackgroundImage(Image image)
    {
        super.setBackgroundImage(image);

        // The old image is disposed only after the superclass has switched to the new one. The
        // dispose listener is added only while no image is held.
        if (bkgroundImage != null) {
            bkgroundImage.dispose();
            bkgroundImage = null;
        }
        else {
            addDisposeListener(new DisposeListener() {
                public void widgetDisposed(DisposeEvent e)
                {
                    if (bkgroundImage != null) {
                        bkgroundImage.dispose();
                    }
                }
            });
        }
        bkgroundImage = image;
        // Forces children to inherit the background, so they draw over the image.
        setBackgroundMode(SWT.INHERIT_FORCE);
    }

    /**
     * A hint of 0 means the image's native size on that axis. The caller owns the returned image.
     */
    public static Image createImage(Control forControl, File imageLocation, int hintWidth, int hintHeight)
    {
        Image image = null;

        if (imageLocation != null) {
            imageLocation = SVGSupport.convertSVGtoPNG(imageLocation, hintWidth, hintHeight);
        }
        if (imageLocation != null) {

            try {
                URL url = new URL("file:" + imageLocation.getAbsolutePath());
                ImageDescriptor imageDescriptor = ImageDescriptor.createFromURL(url);
                ImageData imageData = null;

                if (imageDescriptor != null) {
                    imageData = imageDescriptor.getImageData();
                }
                if (imageData != null) {
                    Image sourceImage = new Image(forControl.getDisplay(), imageData);

                    hintWidth = hintWidth == 0 ? imageData.width : hintWidth;
                    hintHeight = hintHeight == 0 ? imageData.height : hintHeight;
                    image = new Image(forControl.getDisplay(), hintWidth, hintHeight);

                    GC gc = new GC(image);

                    // The canvas keeps the hinted size, and only the drawn area shrinks to keep
                    // the aspect ratio. For a 200x100 source with hints 100x100, xScale is 0.5 and
                    // yScale is 1.0, so hintHeight becomes 50. The image is then drawn 100x50 at
                    // the canvas's top-left.
                    if (imageData.width != hintWidth || imageData.height != hintHeight) {
                        float xScale = (float)hintWidth / (float)imageData.width;
                        float yScale = (float)hintHeight / (float)imageData.height;

                        if (xScale > yScale) {
                            hintWidth = Math.round(imageData.width * yScale);
                        }
                        else {
                            hintHeight = Math.round(imageData.height * xScale);
                        }
                    }
                    gc.drawImage(sourceImage, 0, 0, imageData.width, imageData.height, 0, 0, hintWidth, hintHeight);
                    gc.dispose();
                    sourceImage.dispose();
                }
            }
            catch (MalformedURLException e) {
            }
        }
        // Reached when the file is null, SVGSupport returns null, the data cannot be read, or the
        // URL is malformed.
        if (image == null) {
            image = ImageDescriptor.getMissingImageDescriptor().createImage(forControl.getDisplay());
        }
        return image;
    }

    public static Image createImage(Control forControl, File imageFile)
    {
        return createImage(forControl, imageFile, 0, 0);
    }

    /**
     * A null file clears the background and returns null.
     */
    public Image setBackgroundImage(File image, int hintWidth, int hintHeight)
    {
        Image bkImage = image == null ? null : createImage(this, image, hintWidth, hintHeight);
        setBackgroundImage(bkImage);
        return bkImage;
    }

    public static Composite createImageComposite(Composite parent, File image, int left, int top, int hintWidth, int hintHeight)
    {
        ImageComposite imageControl = new ImageComposite(parent);

        int height, width;

        // get defaults from parent
        imageControl.setBackgroundMode(parent.getBackgroundMode());
        imageControl.setBackground(parent.getBackground());

        // set the image for the control
        Image bkImage = imageControl.setBackgroundImage(image, hintWidth, hintHeight);
        Rectangle bounds = bkImage.getBounds();

        height = bounds.height;
        width = bounds.width;

        FormData layoutData = new FormData();

        // Offsets are in pixels from the parent's top-left corner. For left 10 and width 50, the
        // right edge is at 59.
        layoutData.left = new FormAttachment(0, left);
        layoutData.right = new FormAttachment(0, left + width - 1);
        layoutData.top = new FormAttachment(0, top);
        layoutData.bottom = new FormAttachment(0, top + height - 1);
        imageControl.setLayoutData(layoutData);
        imageControl.setLayout(new FormLayout());

        return imageControl;
    }
}
