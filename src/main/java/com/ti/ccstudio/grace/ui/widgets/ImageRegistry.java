/*
 * Caches SWT images on the parent's display by file path through AbstractRegistry, so repeated
 * requests for one path return the same Image.
 */
package com.ti.ccstudio.grace.ui.widgets;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class ImageRegistry extends AbstractRegistry<Image>
{
    private Display display;

    public ImageRegistry(Composite parent)
    {
        super(parent);
        this.display = parent.getDisplay();
    }

    /**
     * The path is turned into a "file:" URL. An unreadable file yields the missing-image image,
     * which is cached under that path. A malformed URL leaves the image null, and null is cached
     * and returned.
     */
    public Image createImage(String imageLocation)
    {
        String key = imageLocation; // use the url as the key
        Image image = getResource(key); // retrieve from cache

        if (image == null) {
            try {
                URL url = new URL("file:" + imageLocation);
                ImageDescriptor imageDescriptor = ImageDescriptor.createFromURL(url);
                ImageData imageData = null;

                if (imageDescriptor != null) {
                    imageData = imageDescriptor.getImageData();
                }
                if (imageData != null) {
                    image = new Image(this.display, imageData);
                }
                if (image == null) {
                    image = ImageDescriptor.getMissingImageDescriptor().createImage(this.display);
                }
            }
            catch (MalformedURLException e) {
            }
            putResource(key, image);
        }
        return image;
    }
}
