package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.IActionTargetGuidProvider;
import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.adapters.TextBoxBindingsAdapter;
import com.ti.ccstudio.grace.ui.widgets.EditboxContextMenu;
import com.ti.ccstudio.grace.ui.widgets.IContextMenuListener;

import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Text field adapter. The edit is written to the model on focus loss, on Enter (default
 * selection), or on a form commit. ESC reverts, and the first click after gaining focus selects
 * all text.
 */
public class ModelEditBox extends AbstractModelValue<Text, IModelString, IUriString, TextBoxBindingsAdapter> 
            implements ModifyListener,                       
                    SelectionListener,
                    MouseListener,
                    FocusListener,
                    KeyListener{
    
    /**
     * While false, typing after an error only clears the error; the value is validated again when
     * the user leaves the field or presses Enter.
     */
    private static final boolean VALIDATE_ON_EVERY_KEY_STROKE = false;

    /**
     * Creates a ModelEditBox in the given control, context, and guid
     * 
     * @param control Text - This attaches to the given control
     * @param context IModelContext - This provides a model context for adaption
     * @param guid String - This is the guid of the object
     */
    public ModelEditBox(Text control, IModelContext context, String guid) {
        super(control, new TextBoxBindingsAdapter(context, guid));

        control.addSelectionListener(this);
        control.addMouseListener(this);
        control.addModifyListener(this);
        control.addFocusListener(this);
        control.addKeyListener(this);
        // listen for resize events, to prevent moving selection off displayable area after a resize
        control.addListener(SWT.Resize, new Listener(){ public void handleEvent(Event event) {onResize();}});
    }

    /**
     * Re-applies the text and the current selection after a resize, keeping
     * the caret on the same end of the selection.
     */
    private void onResize() {
        Text control = getControl();
        String text = control.getText();
        Point pt = control.getSelection();
        // selection direction determines position
        if(control.getCaretPosition() == pt.y) {
            setTextContent(text, pt.y, pt.x);
        }
        else {
            setTextContent(text, pt.x, pt.y);
        }
    }

    private void setTextContent(String text, int selStart, int selEnd) {
        Text control = getControl();
        control.setText(text);
        control.setSelection(selStart, selEnd);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
     */
    public void modifyText(ModifyEvent evt) {

        // if we were in the process of validating input (i.e. an error was set)
        // then as soon as we start typing the error goes away rather than
        // waiting for the user to leave the control
        if (validatingInput) {
            if (VALIDATE_ON_EVERY_KEY_STROKE) {
                onValueChanged();
            }
            else {
                clearError();
                updateErrorDecorator();
            }
        }

    }
    
    // note this is false by default (no edit to write back to model)
    private boolean needsUpdate = false;
    
    /**
     * @return true if value has changed and should be updated to model
     */
    public boolean isDirty() {
        return needsUpdate;
    }
    
    /**
     * Update values displayed by UI widget.
     * 
     */
    @Override    
    public void doUpdateWidgetFromObjectModel() {
        try {
            // The widget is overwritten only when the model text is non-null and differs, with the
            // caret placed at the end. Exceptions are swallowed so the base refresh still runs.
            String newValue = getBindings().getText(); 
            String oldValue = getControl().getText();

            if(newValue != null) {
                if(!oldValue.equals(newValue)) {
                    int pos = newValue.length();
                    // Use setTextContent(String, int, int) to
                    // ensure the caret goes at the end of string.
                    setTextContent(newValue, pos, pos);
                } 
            }
        } catch (Exception e) {
            //swallow errors
            //TODO: should throws errors generated by this model control be logged?
        }
        super.doUpdateWidgetFromObjectModel();
    }

    private boolean aboutToEdit;

    public void focusGained(FocusEvent event) {
        // Reset so that the next mouse press selects all text.
        aboutToEdit = false;
    }

    /**
     * Performs onValueChanged when focus lost
     */
    public void focusLost(FocusEvent event) {
        // skip while an input error is being handled
        if(!validatingInput) {
            endEdit();     
        }
   }

    /**
     * Ends edit, typically past a focus lost
     */
    protected void endEdit() {
        // Goes through onValueChanged, which ignores re-entrant calls and turns exceptions into
        // the error display.
        onValueChanged(); 
    }

    @Override
    protected void doValueChanged() {
        // Writes only when the model text is non-null and differs, so a null model value is never
        // replaced from the widget. An exception from setText reaches onValueChanged and is shown
        // as a validation error.
        String newValue = getControl().getText();
        String oldValue = getBindings().getText();
        // if value has changed, update it; an unchanged value leaves no edit to update either
        needsUpdate = false;
        if(oldValue != null && !oldValue.equals(newValue))
        {
            getBindings().setText(newValue);
        }
    }
    

    public void keyPressed(KeyEvent event) {
        
        // ESC while an error is pending is handled by ValidationExceptionHandler instead.
        if(event.keyCode == SWT.ESC)  {
            if(!validatingInput) {
                // discard the pending edit
                needsUpdate = false;
                clearError();
                updateWidgetFromObjectModel();
                // Escape key should update with original value
            }
            return; // ESC leaves no edit to update
        }
        // if key was pressed we now probably have changes to update
        needsUpdate = true;
    }

    public void keyReleased(KeyEvent event) {
        // don't care

    }

    /**
     * ModelEditBoxPart.commit also calls this with a null event; the event is not used.
     */
    public void widgetDefaultSelected(SelectionEvent event) {
        //   if user presses return or numPadEnter, do the same as if focus left the editbox
        endEdit();
    }

    public void mouseDown(MouseEvent event) {
        // Only the first click after focus gain selects all, so typing replaces the value. Later
        // clicks place the caret normally.
        if(!aboutToEdit) {
            getControl().selectAll();
            aboutToEdit = true;
        }
    }

    public void widgetSelected(SelectionEvent event) {
        // don't care
        
    }

    public void mouseDoubleClick(MouseEvent event) {
        // don't care
        
    }

    public void mouseUp(MouseEvent event) {
        // don't care
    }

    /**
     * Establishes underlying model value's guid and number base for display.
     * 
     * @param valueGuid IUriString -- GUID of value to display or change
     * @param radix int -- number base used for display, e.g. 10, 8, 16
     * @param context IBindingContext -- specifies context that will be the target for
     * binding (and update) actions
     */
    
    public void bindValue(IUriString valueGuid, int radix, IBindingContext context) {
        getBindings().bindValue(valueGuid, radix, context, this);
    }

    /**
     * Create Context menu, adding the edit box's own edit entries
     * after the entries of the given listener.
     */
    
    @Override
    public void addPopupContextMenu(List<IAction> developerActions, final IContextMenuListener contextMenuListener) {
        // Created once per call and reused on each showing. Its groups are recreated every time
        // because the menu is emptied before it is shown.
        final EditboxContextMenu editMenu = new EditboxContextMenu(getControl());
        super.addPopupContextMenu(developerActions,
                new IContextMenuListener () {
                     public void fillContextMenu(IMenuManager manager, IModelContext modelContext, IActionTargetGuidProvider guidProvider) {
                         if (contextMenuListener != null) {
                             contextMenuListener.fillContextMenu(manager, modelContext, guidProvider);
                         }
                         editMenu.createGroups(manager);
                         editMenu.fillContextMenu(manager);
                     }
        });
    }
}
