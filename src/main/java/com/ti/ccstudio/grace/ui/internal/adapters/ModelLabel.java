package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.internal.adapters.ImageBindingsAdapter;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Label;

/**
 * Defines a model label binding most often used with labels.
 * 
 */
public class ModelLabel extends AbstractModelImage<Label, ImageBindingsAdapter> {

	/**
	 * Construct a ModelLabel.
	 */
	public ModelLabel(Label control, IModelContext context, String guid) {
		// The image bindings drive both the image and the text of the plain SWT Label.
		super(control, new ImageBindingsAdapter(context, guid));
	}

	/**
	 * Get the current image.
	 */
	@Override
	protected Image getImage() {
		// These accessors read and write the Label directly. The base class decides when they are
		// called.
		return getControl().getImage();
	}

	/**
	 * Set the current image.
	 */
	@Override
	protected void setImage(Image image) {
		getControl().setImage(image);
	}

	/**
	 * Get the associated label.
	 */
	@Override
	protected String getLabel() {
		return getControl().getText();
	}

	/**
	 * Set the associated label.
	 */
	@Override
	protected void setLabel(String labelText) {
		getControl().setText(labelText);
	}
	
}
