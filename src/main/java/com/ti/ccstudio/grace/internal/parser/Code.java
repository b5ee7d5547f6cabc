package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.StyledTextContextMenu;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import java.awt.Font;
import java.util.ArrayList;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Menu;

/*
*
* This is the factory class responsible for creating and processing the XML 
* document elements for preserving CODE tags as StyledTexts as-is.
*
* This class also handles all the static methods and initializations required to
* construct its factory.
*/
public class Code extends AbstractXmlTextNode {
	static class Factory extends AbstractXmlTextNode.Factory {
		@Override
		protected AbstractXmlNode createXmlDocumentElement(String tag) {
			return new Code();
		}
		
	}
	
	/*
	 * Provide access to this factory by static methods of this file.
	 */
	static Factory factory = new Factory();		
	
	/**
	 * Instances are created only by the factory.
	 */
	private Code() {
		// Does nothing.
	}

	/* 
	 * Create a STYLETEXT to display the text as monospace text.  It also 
	 * highlights C-style comments.
	 *
	 * @see com.ti.ccstudio.grace.internal.parser.IXmlDocumentElement#createWidgets(com.ti.ccstudio.grace.ui.widgets.ParentWindowStack, com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext)
	 */
	@Override
	public void createWidgets (ParentWindowStack parentContext, WidgetFactoryContext context){
		final StyledText widget = new StyledText(parentContext.getParent(), SWT.MULTI);
		context.getToolkit().adapt(widget);
		final String text = getText();
		widget.setText(text);
		widget.addFocusListener(new FocusListener() {
		    @Override
			public void focusGained(FocusEvent focusevent) {
		        // Do nothing
		    }

		    @Override
			public void focusLost(FocusEvent focusevent) {
		        widget.setSelection(0,0);
		    }
	    });
		
		// Vanilla text
		int defaultFontHeight = widget.getFont().getFontData()[0].getHeight();
		Font font = context.createFont("Courier New", defaultFontHeight, false, false);
		if (font != null) {
			widget.setFont(context.convertFont(font));
		}
		widget.setEditable(false);
		
		// Formatting
		org.eclipse.swt.graphics.Color green = context.convertColor(
				context.createColor("#006000")
				);
		for (int i=0; i<text.length()-1; i++) {
			if (text.charAt(i)=='/') {
				if (text.charAt(i+1)=='/') {
					int pos = text.indexOf('\n', i+1); 
					if (pos < 0) {
						pos = text.length();
					}
					widget.setStyleRange(new StyleRange(
							i,
							pos-i,
							green,
							widget.getBackground()));
					// Scanning resumes after the comment.
					i = pos-1;
				} else if (text.charAt(i+1)=='*') {
					int pos = text.indexOf("*/", i);
					if (pos < 0) {
						// Unterminated comment causes rest of text to be comment
						pos = text.length();
					} else {
						// Need to adjust cursor for length of comment token
						pos+=2;
					}
					widget.setStyleRange(new StyleRange(
							i,
							pos-i,
							green,
							widget.getBackground()));
					i = pos-1;
				}
			}
		}	

		addPopupContextMenu(widget, context.getContextMenuActions());
	}
	
	  /**
	   * This function adds a context menu built by StyledTextContextMenu,
	   * plus the given actions, to a given styled text.
	   * @param control SWT component to add context menu 
	   * @param actions set of actions to be added to context sensitive right-click menu
	   */
	  public void addPopupContextMenu(
	    final StyledText control, final ArrayList<IAction> actions) {
	    // Create menu manager.
	    final StyledTextContextMenu theContextMenu = new StyledTextContextMenu(control);
	    MenuManager mm = new MenuManager(null);
	    mm.setRemoveAllWhenShown(true);
	    mm.addMenuListener(new IMenuListener() {
	      @Override
		public void menuAboutToShow(IMenuManager manager) {
	    	  theContextMenu.createGroups(manager); 

	    	  // Other plug-ins can contribute there actions here
	    	  manager.add(new GroupMarker("additions")); //$NON-NLS-1$
	    	  manager.add(new Separator("additions")); //$NON-NLS-1$
	    	  theContextMenu.fillContextMenu(manager);
	    	  for (IAction action : actions) {
	    		  manager.appendToGroup("additions", action); //$NON-NLS-1$     	 
	    	  }

	      }
	    });
	    // Create context menu.
	    Menu menu = mm.createContextMenu(control);
	    control.setMenu(menu);
	  }

	
}
