/*
 * Connects a forms Hyperlink to a link bindings adapter built from the model context and guid, so
 * the base link class can read and write the link's text and image. Clicks go through a private
 * listener to onLinkActivated. Images are handled only when the control is an ImageHyperlink. For
 * a plain Hyperlink, getImage returns null and setImage does nothing.
 */
package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.internal.adapters.LinkBindingsAdapter;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

public class ModelHyperlink extends AbstractModelLink<Hyperlink, LinkBindingsAdapter> {
	
	/** 
	 * Construct a ModelHyperlink.
	 */
	public ModelHyperlink(Hyperlink control, IModelContext context, String guid) {
		super(control, new LinkBindingsAdapter(context, guid));
		control.addHyperlinkListener(new HyperLinkListener());
	}
	
    /**
     * Override hyperlinkListener to handle linkActivated.
     */
    private class HyperLinkListener extends HyperlinkAdapter {
        /**
         * Only activation is overridden, and HyperlinkAdapter's other callbacks stay empty, so
         * hovering over the link triggers nothing here.
         */
        public void linkActivated(HyperlinkEvent e) {
        	onLinkActivated();
        }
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

	/**
	 * Get the current image.
	 */
	@Override
	protected Image getImage() {
		Hyperlink hyperLink = getControl();
		if (hyperLink instanceof ImageHyperlink) { 
			return ((ImageHyperlink) hyperLink).getImage();
		}
		return null;
	}

	/**
	 * Set the current image.
	 */
	@Override
	protected void setImage(Image image) {
		Hyperlink hyperLink = getControl();
		if (hyperLink instanceof ImageHyperlink) { 
			((ImageHyperlink) hyperLink).setImage(image);
		}
	}

}
