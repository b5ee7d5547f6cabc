package com.ti.ccstudio.grace.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.databinding.UriString;

/**
 * Bind an image to an attribute of an interface element.
 */
public class ImageBindingsAdapter extends LabelBindingsAdapter {

	/**
	 * Null means no image is bound, and getImage falls back to the inherited image.
	 */
	private IModelString imageAdapter = null;
	
	public ImageBindingsAdapter(IModelContext context, String guid) {
		super(context, guid);
	}
	/**
	 * Bind an image to your attribute.
	 * 
	 * @param imageGuid the uri expression for your attribute
	 * @param context the binding context resolving relative expression to model objects.
	 * @param listener a change listener
	 */
	public void bindImage(IUriString imageGuid, IBindingContext context,
			IModelChangedListener listener) {
		// The old binding is released first so its model stops notifying the listener.
		if (imageAdapter != null) {
			unbindImage(listener);
		}		
		imageAdapter = UriString.bind(imageGuid, context, listener);
	}
	
	/**
	 * Remove reference to any bound model object.
	 * 
	 * @param listener a change listener.
	 */
	public void unbindImage(IModelChangedListener listener) {
		// The field keeps whatever UriString.unbind returns.
		imageAdapter = UriString.unbind(imageAdapter, listener);
	}	

	@Override
	public String getImage() {
		// A bound image model takes precedence over the inherited image.
		if (imageAdapter != null) 
			return imageAdapter.getString();
		return super.getImage();
	}
	
}
