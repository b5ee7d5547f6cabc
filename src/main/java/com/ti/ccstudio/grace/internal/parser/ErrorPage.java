package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.data.IReloadListener;
import com.ti.ccstudio.grace.ui.widgets.GridComposite;
import com.ti.ccstudio.grace.ui.widgets.GridWrapData;
import com.ti.ccstudio.grace.ui.widgets.GridWrapLayout;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import java.io.File;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * XML page that contains error description about the file that failed to load due to invalid
 * XML.  This page consists of an error message and an optional advanced section called 
 * &ldquo;Details&rdquo; that shows the exact error.
 */
class ErrorPage extends AbstractPage {

	private XMLParseException cause;
	
	private File filename;
	
	/**
	 * The location of the default Grace error icon.
	 */
	private static final String ERROR_ICON = "icons/elcl32/error.gif";

	/**
	 * When this button's status is to expand, the label on the button must say &ldquo;Details &gt;&gt;&ldquo;.
	 */
	private static final String DETAILS_EXPAND = "&Details >>";

	/**
	 * When this button's status is to hide, the label on the button must say &ldquo;&lt;&lt; Details&ldquo;..
	 */
	private static final String DETAILS_HIDE = "<< &Details";

	/**
	 * Creates an error page that describes the reason why the page failed to load.
	 * This constructor requires the original XML exception and the original file that caused
	 * the page to fail.  The GUI can use this information to display an error message and 
	 * provide a link to the bad file.
	 * @param inputFile
	 * @param exception
	 */
	ErrorPage(File inputFile, XMLParseException exception) {
		// The page name and title are set after construction rather than through super.
		super("");
		cause = exception;
		filename = inputFile;
		setName("Error");
		setTitle("Error loading page");
	}

	/**
	 * Assumes a non-null cause; the constructor does not check for one.
	 */
	String getCause() {
		return cause.getLocalizedMessage();
	}
	
	/**
    * Create a simple error page usually displayed when the add-in fails
    * to load.
    */
    @Override
    public void createWidgets(ParentWindowStack parents, final WidgetFactoryContext context) {
       Composite parent = parents.getParent(); 
       final WidgetFactoryContext.ScrolledPage page = context.getPage();
       
       GridWrapLayout layout = new GridWrapLayout();
       layout.numColumns = 3;
       parent.setLayout(layout);
       FormToolkit toolkit =  context.getToolkit();
       
       /* the error icon */
       ImageDescriptor iconDescriptor = 
          AbstractUIPlugin.imageDescriptorFromPlugin("com.ti.ccstudio.grace.ui", ERROR_ICON);
       
       Image icon = iconDescriptor.createImage();
       FormText errorMessage = toolkit.createFormText(parent, false);
       // The "error icon" key must match the key given to setImage below, or the image does not
       // show.
       errorMessage.setText("<form><p><img href=\"error icon\"/></p></form>", true, false);
       errorMessage.setLayoutData(new GridWrapData(GridWrapData.CENTER, GridWrapData.TOP));
       errorMessage.setImage("error icon", icon);
       errorMessage.addDisposeListener(e -> icon.dispose());
       
       /* error description */
       errorMessage = toolkit.createFormText(parent, false);
       errorMessage.setText("<form><p>Sorry, I\'m having problems loading " +
          "the requested page.  Please be sure you have the latest software" +
          " updates installed in case this problem has already been fixed." +
          "</p></form>", true, false);
       errorMessage.setLayoutData(new GridWrapData(GridWrapData.GRAB, GridWrapData.TOP));

       /* expand/hide detailed information button */
       final Button details = toolkit.createButton(parent, DETAILS_EXPAND, 
          SWT.TOGGLE);
       toolkit.adapt(details, true, true);
       details.setLayoutData(new GridWrapData(GridWrapData.RIGHT, GridWrapData.TOP));
 		 // The details toggle starts pressed only when dev tools are enabled. The section's
 		 // expanded state below copies this.
 		 details.setSelection(WidgetFactoryContext.isGraceDevToolsEnabled());
 		 if (details.getSelection()) details.setText(DETAILS_HIDE);
       
       /* expandable and collapsible section */
       final Section section = toolkit.createSection(parent, Section.NO_TITLE | Section.EXPANDED);
       section.setLayoutData(new GridWrapData(GridWrapData.FILL, GridWrapData.TOP, 3));
       section.setExpanded(details.getSelection());
       
       /* detailed parts */
	   final IReloadListener reloadListener = context.getReloadListener(); 
       Composite frame = GridComposite.createComposite(toolkit, section, SWT.BORDER);
       section.setClient(frame);
       layout = new GridWrapLayout();
       // A second column is used only when there is a reload button to place.
       layout.numColumns = reloadListener != null ? 2 : 1;
       frame.setLayout(layout);
        
       FormText detailsText = toolkit.createFormText(frame, true);
       detailsText.setLayoutData(new GridWrapData(GridWrapData.GRAB, GridWrapData.TOP));
       
       // ~ Detail Selections
		 details.addSelectionListener(
			new SelectionListener() {
				// Default selection is handled the same way as normal selection.
				public void widgetDefaultSelected(SelectionEvent event) {
					widgetSelected(event);
				}
				public void widgetSelected(SelectionEvent event) {
					if (details.getSelection()) {
						details.setText(DETAILS_HIDE);
						section.setExpanded(true);
						// The reflow lets the scrolled page recompute its size after the section
						// changes.
						page.reflow();						
					} else {
						details.setText(DETAILS_EXPAND);
						section.setExpanded(false);
						page.reflow();						
					}
				}
			}
         );
       
       // ~ Problem message
       String msg = cause.getLocalizedMessage();
       StringBuffer text = new StringBuffer();
       text.append("<form>");
       
       // ~ Problem filename
       if (filename != null) {
          // The link target is the escaped "file:" path, handled by the context's hyperlink
          // listener.
          text.append("<p>The problem occurs in file: <a href=\"file:"); 
          text.append(AbstractXmlNode.toStringWithXmlEscapeChars(
             filename.getPath())); 
          text.append("\">");
          text.append(AbstractXmlNode.toStringWithXmlEscapeChars(
             filename.getName())); 
          // A negative line number means unknown, so no line is shown.
          if (cause.getLineNumber() >= 0) {
             text.append(" on line "); 
             text.append(cause.getLineNumber()); 
          }
          text.append("</a>.</p>"); 
       }  
       
       /* error message description */
       text.append(composeFormTextParagraph(msg));

       /* close form */
       text.append("</form>");
       // The text is parsed as form markup; its parts are escaped above or by
       // composeFormTextParagraph.
       detailsText.setText(text.toString(), true, false);
       
       /* respond to the URL containing the full path to the page with
        * the error */
       detailsText.addHyperlinkListener(context.getHyperLinkListener());

       /* respond to the cursor clicking the reload button */
       if (reloadListener != null) {
          /* reload button */
          Button reload = toolkit.createButton(frame, "Try &Again", SWT.PUSH);
          reload.setLayoutData(new GridWrapData(GridWrapData.RIGHT, GridWrapData.BOTTOM));
          reload.addSelectionListener(
                new SelectionListener() {
					public void widgetSelected(SelectionEvent event) {
                      // The filename is passed as stored and may be null.
                      reloadListener.onReload(filename);
                   }
                   public void widgetDefaultSelected(SelectionEvent event) {
                      widgetSelected(event);
                   }
                }
             );
       }
       
       // A final reflow sizes the page to all the widgets created above.
       page.reflow();
    }
    
    /**
     * Convert any error message string into a text that is compatible with a form
     * text element.  This method should be called anytime an error message text
     * appears inside a &lt;form&gt; text tag.
     * 
     * @param paragraphText
     *            An error message that is already correctly formatted as a series of
     *            &lt;p&gt; paragraphs or a generic string.  An example input message
     *            is "The project is out of date."
     * @return
     *        The original message converted all necessary XML escape characters (like
     *        '<', '>'), and escaped the whole string in a <pre>\&lt;p\&gt;</pre> paragraph
     *        unless it was already in the correct format.  If the string already starts
     *        with a &lt;form&gt; tag, only the enclosing form tags are stripped.  
     */
    static String composeFormTextParagraph(String paragraphText) {
        // "<form>" is 6 characters long, so "<form><p>x</p></form>" becomes "<p>x</p>". Text
        // starting with "<form>" must also contain "</form>", or lastIndexOf gives -1 and
        // substring throws. Null input throws.
        if (paragraphText.startsWith("<form>")) {
           /* the XML text already contains valid paragraphs, just strip out the 
            * original <form> tags.  
            */
           return paragraphText.substring(6, paragraphText.lastIndexOf("</form>"));
        }
        else {
           /* this most likely system generated exception that could not
            * have its parsing errors displayed as a <p> XML paragraph. 
            */
           return new StringBuilder("<p>")
              .append(AbstractXmlNode.toStringWithXmlEscapeChars(paragraphText))
              .append("</p>").toString();
        }
     }
    
}
