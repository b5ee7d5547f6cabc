package com.ti.ccstudio.grace.ui.widgets;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormText;

/**
 * Factory class designed to provide common message dialogs.  If
 * the message starts with the XHTML string &lt;form&gt;, then the message 
 * will be rendered as an HTML message instead of plain text.
 */
public class FormTextMessageDialog extends MessageDialog {

	/**
	 * Constructor
	 * @param parentShell
	 * @param dialogTitle
	 * @param dialogMessage
	 * @param dialogImageType
	 * @param buttonLabels
	 */
	public FormTextMessageDialog(Shell parentShell, String dialogTitle, String dialogMessage,
			int dialogImageType, String[] buttonLabels) {
		// No title image is passed, and button 0 is the default button, which is the index the
		// static helpers test for.
		super(parentShell, dialogTitle, null, dialogMessage, dialogImageType, buttonLabels, 0);	
	}
	
	/**
	 * Open a message dialog.  If the message starts with the 
	 * XHTML string &lt;form&gt;, then the message will be 
	 * rendered as an HTML message instead of plain text.
	 * @param parentShell
	 * @param dialogTitle
	 * @param dialogMessage
	 * @param dialogImageType
	 * @return true if Ok/Yes is selected, false otherwise
	 */
	public static boolean openMessageDialog(Shell parentShell, String dialogTitle, String dialogMessage, 
		int dialogImageType) {
		
		// QUESTION dialogs get Yes and No, and every other type gets a single OK. True means the
		// first button, Yes or OK, was chosen.
		FormTextMessageDialog dialog = new FormTextMessageDialog(parentShell, 
			dialogTitle, dialogMessage, dialogImageType,
			(dialogImageType == QUESTION) ? 
				new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL } :
				new String[] { IDialogConstants.OK_LABEL });
		return dialog.open() == 0;
	}
	
	/**
	 * Open a message dialog using the specified button labels.  
	 * If the message starts with the XHTML string &lt;form&gt;, 
	 * then the message will be rendered as an HTML message 
	 * instead of plain text.
	 * @param parentShell
	 * @param dialogTitle
	 * @param dialogMessage
	 * @param dialogImageType
	 * @param buttonLabels
	 * @return true if the first button is selected, false otherwise
	 */
	public static boolean openMessageDialog(Shell parentShell, String dialogTitle, String dialogMessage, 
		int dialogImageType, String[] buttonLabels) {
		
		FormTextMessageDialog dialog = new FormTextMessageDialog(parentShell,
			dialogTitle, dialogMessage, dialogImageType, buttonLabels);
		return dialog.open() == 0;
	}
	
	/**
	 * Overridden to compute a text control that displays XHTML text
	 * inside of a FormText widget.
	 */
	@Override
	protected Control createMessageArea(Composite composite) {
		// The check is case-sensitive and needs "<form>" as the very first characters. Anything
		// else, including leading whitespace, falls back to the plain-text message area.
		if (!message.startsWith("<form>")) {
			return super.createMessageArea(composite);
		}
		else {
			// The base message area is bypassed here, so the image label is built again and stored
			// in the inherited imageLabel field.
			Image image = getImage();
			if (image != null) {
				imageLabel = new Label(composite, SWT.NONE);
				// Gives the image's transparent pixels the label's background color.
				image.setBackground(imageLabel.getBackground());
				imageLabel.setImage(image);
				imageLabel.setLayoutData(new GridData(
					GridData.HORIZONTAL_ALIGN_CENTER |
					GridData.VERTICAL_ALIGN_BEGINNING));
			}
			
			FormText infobox = new FormText(composite, SWT.NONE);		
			infobox.marginWidth = 5;
			infobox.marginHeight = 5;
			infobox.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL |
					GridData.HORIZONTAL_ALIGN_FILL |
					GridData.VERTICAL_ALIGN_BEGINNING));
			// Tags are parsed, and plain URLs are not turned into links.
			infobox.setText(message,  true, false);
									
			return infobox;
		}
	}	
}
