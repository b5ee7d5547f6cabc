package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.adapters.TextBoxBindingsAdapter;

import org.eclipse.ui.forms.widgets.FormText;

/**
 * Read-only adapter that renders the model text as FormText markup.
 */
public class ModelFormText extends 
            AbstractModelValue<FormText,IModelString, IUriString, TextBoxBindingsAdapter> {

    /**
     * Builds a ModelText adapter to allow updates of a FormText.
     * Enables a binding between the model property denoted by String guid of IModeContext context,
     * and the actual FormText control.
     * 
     * @param control the FormText control the text adapter binds.
     * @param context the IModelContext that returns the text model that backs the control.
     * @param guid property guid of the string value this adapter should be binding.
     * 
     */
    public ModelFormText(FormText control, IModelContext context, String guid) {
        super(control, new TextBoxBindingsAdapter(context, guid));
    }

    
    @Override
    public void doUpdateWidgetFromObjectModel() {
        // The model text is passed through setHtmlText on every refresh, so it is parsed as markup
        // each time.
        setHtmlText(getControl(), getBindings().getText());
        super.doUpdateWidgetFromObjectModel();
    }

    /**
     * Form text is read-only
     */
    @Override
    protected void doValueChanged() {
        return;
    }
    

    /**
     * Turn some plain text into HTML DOM text
     * 
     * @param control SWT formText to display text
     * @param htmlText HTML-tagged text to display
     */
    public static void setHtmlText(FormText control,  String htmlText) {
        try {
            if(htmlText != null && htmlText.length() > 0) {
                if(!htmlText.startsWith("<form>")) {
                    if(htmlText.startsWith("<p")) {    
                        // <p>, possibly <p align="left">
                        //           or <paragraph> - bad but......
                        // leave htmlText as is
                    } else if(htmlText.startsWith("<li")) { // an "<li>
                        htmlText = "<p>" + htmlText + "</p>";
                    }
                    // embed in form
                    htmlText = "<form>" + htmlText + "</form>";
                }
                // Tags are parsed and URLs expanded. If parsing fails, the catch below shows the
                // exception message as plain text instead.
                control.setText(htmlText, true, true); 
            }
            else if (htmlText != null) {
                // An empty text clears the control; a null one leaves it as it is.
                control.setText("", false, false);
            }
        } catch (Exception e) {
            control.setText(e.getLocalizedMessage(), false, false); 
        }
    }

}
