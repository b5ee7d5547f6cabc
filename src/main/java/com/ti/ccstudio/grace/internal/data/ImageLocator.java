/*
 * Resolves an image path relative to the file locator to an absolute file and has the shared image
 * registry build an SWT Image from it.
 */
package com.ti.ccstudio.grace.internal.data;

import com.ti.ccstudio.grace.data.IFileLocator;
import com.ti.ccstudio.grace.ui.widgets.ImageRegistry;

import java.io.File;

import org.eclipse.swt.graphics.Image;

public class ImageLocator
{    			
	private IFileLocator locator;
	private ImageRegistry imageRegistry;
	
	public ImageLocator(IFileLocator fileLocator, ImageRegistry imageRegistry)
	{
		locator = fileLocator;
		this.imageRegistry = imageRegistry;
	}
	
	public Image getImage(String relativeImageLocation)
	{
	    File imageLocation = locator.getAbsolutePath(relativeImageLocation);
	    	    
	    // A path the locator cannot resolve yields null and never reaches the registry.
	    if(imageLocation == null)
	        return null;
	    
	    return imageRegistry.createImage(imageLocation.getAbsolutePath());
	}
}
