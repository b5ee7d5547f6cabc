package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.EventManager;
import com.ti.ccstudio.grace.adapters.IActionTargetGuidProvider;
import com.ti.ccstudio.grace.adapters.IEventListener;
import com.ti.ccstudio.grace.adapters.IProblemReport;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IDataFormatter;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IUriBoolean;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.adapters.WidgetBindingsAdapter;
import com.ti.ccstudio.grace.internal.parser.IXmlDocumentElement;
import com.ti.ccstudio.grace.ui.actions.FormatDisplayValue;
import com.ti.ccstudio.grace.ui.widgets.CenterableControlDecoration;
import com.ti.ccstudio.grace.ui.widgets.HoverHandler;
import com.ti.ccstudio.grace.ui.widgets.IContextMenuListener;

import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

/**
 * Abstract adapter that ties one SWT control to its bindings adapter B. It keeps the control's
 * tooltip, visibility, enablement and error or warning decoration in step with the model, and
 * sends user edits back through onValueChanged. Disposing the control disposes the adapter.
 */
public abstract class ModelControl<T extends Control, B extends WidgetBindingsAdapter> 
    implements IEventListener, IActionTargetGuidProvider , IModelChangedListener {

    /**
     * Holds the exception from a failed value change. When run, it pulls focus back to the control
     * and then waits for focus loss or ESC. Either one clears the error and reloads the widget
     * from the model.
     */
    private class ValidationExceptionHandler implements Runnable, FocusListener, KeyListener {
        private Exception cause;
        protected ValidationExceptionHandler(Exception cause) {
            this.cause = cause;
        }
        public void run() {
            // Focus is taken before the listeners are added, so this handler starts watching only
            // once the control owns focus.
            getControl().forceFocus();
            getControl().addFocusListener(this);
            getControl().addKeyListener(this);
        }
        public void focusGained(FocusEvent event) {
            // nothing to do, wait for focus lost below
        }
        public void focusLost(FocusEvent event) {
            clearError();
            
            // restore the widget from the model once focus leaves
            doUpdateWidgetFromObjectModel();
        }
        public void keyPressed(KeyEvent event) {
            if (event.keyCode == SWT.ESC) {
                clearError();  
                doUpdateWidgetFromObjectModel();
            }
        }        
        public void keyReleased(KeyEvent event) {
            // don't care
        }
        /**
         * Falls back to toString when the message is null or empty, so the decoration never shows
         * a blank description. The result is an empty string only when there is no cause.
         */
        public String getErrorText() {
            if(cause == null) return "";

            String text = cause.getMessage();
            if (text == null || text.equals("")) {
                text = cause.toString();
            }
            return text;
        }
        @Override
        public String toString() {
            return "Validation Error = " + cause.getMessage();
        }
        /**
         * Called from clearError, so the handler stops reacting to focus and ESC once the error is
         * gone.
         */
        public void dispose() {
            getControl().removeKeyListener(this);
            getControl().removeFocusListener(this);            
            
        }
    }

    /**
     * Nesting depth of onValueChanged. While it is nonzero, nested calls (for example from events
     * raised inside doValueChanged) return at once.
     */
    private int endingEdit = 0;

    private T control;
    private HoverHandler hoverHandler = null;
    private IProblemReport problems = null;
    private CenterableControlDecoration errorDecorator;
    private String helpGuid;

    private B bindings;

    private EventManager scrollEventManager;
    
    public ModelControl(T control, B bindingsAdapter) {
        super();
        bindings = bindingsAdapter;
        this.errorDecorator = null;
        this.control = control;

        // initialize hover helper
        hoverHandler = new HoverHandler(control.getShell());
        hoverHandler.activateHoverHelp(control);

        // Disposing the widget releases the hover handler, decoration, menu and bindings of this
        // adapter.
        control.addDisposeListener(new DisposeListener() {
        
            public void widgetDisposed(DisposeEvent evt) {
                dispose();
            }
        });
    }

    public void initializeAdapter() {
        // nothing to do - subclasses that have more to do should override.
    }
    
    
    
    
    // --------------------
    // Control access / operations
    // --------------------
    
    public T getControl() {
        return control;
    }

    /**
     * Side of the control where the error or warning decoration is placed. Subclasses override
     * this to move it.
     */
    protected int getAlignForErrorDecorator() {
        return SWT.LEFT;
    }
    
    // --------------------
    // Error annotations
    // --------------------
    
    private void updateErrorAnnotation() {
        // Reads the latest problem report from the bindings. Any exception keeps the previous
        // problems and decoration.
        try {
            problems = getBindings().getProblemReport();
            updateErrorDecorator();
        } catch (Exception e) {
            //TODO: Review whether it's appropriate to catch and swallow this here
            //TODO: and also apply on non-list model controls. Stop doing it if
            //TODO: it isn't vital. Otherwise apply where appropriate.
        }
    }

    /**
     * Shows a validation error from a failed value change. It records the error, decorates the
     * control, pops up the error text, arranges for that popup to close, and queues focus back to
     * the control.
     */
    private void setError(Exception e) {

        // For custom edit boxes, we want to have them selected with focus
        // so that control-z, control-c, control-v, control-x will work...

        // mark as having an error, and add a focus listener so we can validate
        // as soon as we leave the edit box
        validationExceptionHandler = new ValidationExceptionHandler(e);

        // The handler must be set before this call, because a pending validation error takes
        // priority over model problems.
        updateErrorDecorator();
        if(errorDecorator != null) {
            // Explicitly trigger the description pop-up to appear.  If later the mouse happens to
            // move over the control, this will cause a second non-blocking popup to appear, 
            // which is based on the widget's tooltip text, and not what is set here.
            errorDecorator.showHoverText(validationExceptionHandler.getErrorText());

            // allow scroll/resize listeners to dismiss error popup if user navigates elsewhere while
            // error popup is displayed
            enableScrollListener(true);

            // This is the control under the mouse, which need not be this control. The hover
            // closes on the first mouse exit, and the listener then removes itself.
            final Control focusControl= control.getDisplay().getCursorControl();
            // IF user moves mouse off of control, have the error hover dismiss
            if(focusControl != null) {
                focusControl.addMouseTrackListener(new MouseTrackAdapter() {
                    @Override
                    public void mouseExit(MouseEvent event) {
                        errorDecorator.hideHover();
                        focusControl.removeMouseTrackListener(this);
                    }
                });
            }
            else {
                // if can't find control that mouse is over, just timeout the hover
                control.getDisplay().timerExec(3000, new Runnable(){
                    public void run() {
                        errorDecorator.hideHover();
                    }
                });
            }
        }

        // put focus into edit box to allow user to make correction
        control.getDisplay().asyncExec(validationExceptionHandler);
    }


    protected void clearError() {
        // Resetting validatingInput here is what lets updateWidgetFromObjectModel and the edit
        // box's focus-loss commit run again.
        if (validationExceptionHandler != null) {
            validationExceptionHandler.dispose();
            validationExceptionHandler = null;
        }
        validatingInput = false;
    }

    /**
     * Priority is a pending validation error, then model errors, then model warnings. The
     * decoration is created on first need. It is shown only while there is a message and the
     * control is visible; otherwise it is hidden but kept.
     */
    protected void updateErrorDecorator() {
        Image image = null;
        String message = null;

        // The error overrides warnings and everything else
        if (this.validationExceptionHandler != null) {
            message = validationExceptionHandler.getErrorText();
            image = getErrorImage();
        } else if (problems != null && problems.hasErrors()) {
            message = problems.getMessage();
            image = getErrorImage();    
        } else if (problems != null && problems.hasWarnings()) {
            message = problems.getMessage();
            image = getWarningImage();              
        }

        if (message != null && control.getVisible()) {
            try {
                if (this.errorDecorator == null) {
                    this.errorDecorator = new CenterableControlDecoration(this.control,
                                                    getAlignForErrorDecorator(),
                                                    this.control.getParent());
                }

                errorDecorator.setShowHover(true);
                errorDecorator.show();
                errorDecorator.setDescriptionText(message);
                errorDecorator.setImage(image);
                                           
            } catch (Exception e) {
                // decoration failures are ignored
            }
        } else {
            if (errorDecorator != null) {
                errorDecorator.setShowHover(false);
                errorDecorator.hide();
            }
        }
    }
    
    
    private Image getWarningImage() {
        FieldDecorationRegistry sharedReg = FieldDecorationRegistry.getDefault();
        return sharedReg.getFieldDecoration(FieldDecorationRegistry.DEC_WARNING).getImage();
    }

    private Image getErrorImage() {
        FieldDecorationRegistry sharedReg = FieldDecorationRegistry.getDefault();
        return sharedReg.getFieldDecoration(FieldDecorationRegistry.DEC_ERROR).getImage();
    }
    
    
    // --------------------
    // Update GUI to reflect Object Model 
    // --------------------
    
    /**
     * Ensures representation of object model is consistent with current widget value.
     *  
     * Updates problems, tooltip text, visibility, and enablement.
     */
    public void doUpdateWidgetFromObjectModel() {
        // Throws IllegalStateException once the adapter has been disposed.
        checkDisposed();
        updateErrorAnnotation();
        updateTooltipText();
        updateVisible();
        updateEnabled();
    }

    
    // --------------------
    // Dynamic Appearance
    // --------------------
    
    protected void updateTooltipText() { 
        String modelHoverText = getBindings().getToolTipText();
        String currentHoverText = getToolTipText();
        
        // A null model tooltip leaves the current one untouched. The comparison avoids resetting
        // identical text.
        if (modelHoverText != null && !modelHoverText.equals(currentHoverText)) {
            setToolTipText(modelHoverText);
        }
    }

    protected HoverHandler getHoverHandler() { return hoverHandler; }
    
    protected String getToolTipText() { return hoverHandler.getToolTipText(control); }
    protected void setToolTipText(String newToolTip) { hoverHandler.setToolTipText(control, newToolTip); }


    protected void updateVisible() {
        boolean newVisible = getBindings().getIsVisible();
        boolean oldVisible = control.getVisible();
        setVisible(newVisible, oldVisible);
    }

    protected void setVisible(boolean newVisible, boolean oldVisible) {
        // Hook for subclasses; the base version touches the control only when the value actually
        // changes.
        if (newVisible != oldVisible) {
            control.setVisible(newVisible);
        }
    }

    protected void updateEnabled() {
        boolean newEnabled = getBindings().getIsEnabled();
        boolean oldEnabled = control.getEnabled();
        setEnabled(newEnabled, oldEnabled);
    }

    protected void setEnabled(boolean newEnabled, boolean oldEnabled) {
        if (newEnabled != oldEnabled) {
            control.setEnabled(newEnabled);
        }
    }

    protected void checkDisposed() {
        if (isDisposed()) {
            String className = this.getClass().getSimpleName();
            throw new IllegalStateException(className + " is already disposed");
        }
    }

    public boolean isDisposed() {
        // Disposal is tracked through hoverHandler, which dispose sets to null. The control itself
        // is not checked.
        if(hoverHandler == null) return true;
        
        return false;
    }
    

    // --------------------
    // Lifecycle
    // --------------------
    
    /**
     * Releases resources held by this model adapter. Do not call methods on this
     * model adapter after disposing it.
     */
    public void dispose() {
        enableScrollListener(false);
        if(errorDecorator != null) errorDecorator.dispose();
        if(hoverHandler != null) {
            hoverHandler.dispose();
            hoverHandler = null;
        }

        if(control != null) {
            Menu menu = null;
            try {
                // getMenu may throw if the control still refers to an already disposed menu
                menu = control.getMenu();
            } catch (Exception e) {
                // swallow exception
            }
            // Cleared before the menu is disposed. From here on getControl returns null, and
            // ModelEditBoxPart.dispose checks for that.
            control = null;

            // Make sure the popup menu is disposed as well
            if(menu != null && !menu.isDisposed()) {
                menu.dispose();
            }
        }
        
        // The bindings are unbound last; getBindings stays valid after the widget has been
        // released.
        getBindings().unbindEnabled(this);
        getBindings().unbindTooltip(this);
        getBindings().unbindVisible(this);
        getBindings().unbindIdentifier(this);
        
    }

    /**
     * Register with or unregister from the scroll/resize {@link EventManager}
     * @param enable
     */
    private void enableScrollListener(boolean enable) {
        // Does nothing when no manager has been set.
        if(scrollEventManager != null) {
            if(enable) {
                scrollEventManager.addEventListener(this);
            }
            else {
                scrollEventManager.removeEventListener(this);
            }
        }
    }

    /**
     * Set the eventManager designated to fire scroll/resize events
     * @param scrollManager
     */
    public void setScrollListenerManager(EventManager scrollManager) {
        this.scrollEventManager = scrollManager;        
    }

    /**
     * Handle scroll/resize events
     */
    public void onEvent() {
        // Any scroll or resize hides the error popup and then unregisters, so this fires at most
        // once per setError.
        if(errorDecorator != null) {
            errorDecorator.hideHover();
        }
        
        enableScrollListener(false);    
        
    }

    
    
    /**
     * Adds the format display action to the "settings" group only when the bindings supply a
     * formatter with data formats. Any exception simply leaves the entry out.
     */
    protected void addToContextMenu(IMenuManager menu) { 
        try {
            IDataFormatter format = getBindings().getFormatter();
            if ( format != null) {
                if (format.getDataFormats() != null) {
                    FormatDisplayValue formatDisplay = new FormatDisplayValue(this, format);
                    menu.appendToGroup("settings", formatDisplay);
                }
            }
        } catch(Exception e) {  }
    }
    

    public void addPopupContextMenu(List<IAction> developerActions, final IContextMenuListener contextMenuListener) {

        // Items are removed and rebuilt on each showing: listener entries first, then the format
        // entry, then the developer actions in "additions". appendToGroup needs its group to
        // exist, so the listener runs first and can create the groups. This replaces any menu
        // already on the control.
        MenuManager mm = new MenuManager(null);
        mm.setRemoveAllWhenShown(true);
        mm.addMenuListener(new IMenuListener() {

            public void menuAboutToShow(IMenuManager manager) {
                
                if (contextMenuListener != null) {
                    contextMenuListener.fillContextMenu(manager, getBindings().getModelContext(), ModelControl.this);
                }
                
                addToContextMenu(manager);
                
                if(developerActions != null) {
                    for (IAction action : developerActions) {
                        manager.appendToGroup("additions", action);
                    }
                }
            }           
        });

        Menu menu = mm.createContextMenu(control);
        control.setMenu(menu);
    }
    
    
    // -----------------
    // Documentation / help support
    // -----------------
    
    /**
     * Returns guid of the object who things are actually targeted at. 
     */
    public String getTargetGuid() {
        return getBindings().getGuid();
    }
    
    /**
     * Returns guid of the help target object, if any, so that help panel can
     * align.
     * 
     * @return helpGuid if set, otherwise returns result of getTargetGuid()
     */
    public String getHelpTargetGuid() {
        // Falls back to the target guid when helpGuid is null.
        return helpGuid == null ? getTargetGuid() : helpGuid;
    }

    
    
    // ---------------
    // Bind instance to model
    // ---------------

    public void bindIdentifier(String id, IBindingContext bindingContext) {
        getBindings().bindIdentifier(id, bindingContext, this);
    }    
    
    public void bindVisible(IUriBoolean visible, IBindingContext bindingContext) {
        getBindings().bindVisible(visible, bindingContext, this);
    }

    public void bindEnabled(IUriBoolean enabled, IBindingContext bindingContext) {
        getBindings().bindEnabled(enabled, bindingContext, this);
    }

    public void bindTooltip(IUriString tooltip, IBindingContext bindingContext) {
        getBindings().bindTooltip(tooltip, bindingContext, this);
    }

    public void bindHelp(String helpId) {
        helpGuid = helpId;
    }
    

    
    // ---------------
    // Modeling interface
    // ---------------
    protected abstract void doValueChanged();
    
    /**
     * True only while doValueChanged runs. If that call throws, the flag stays true until
     * clearError. Meanwhile updateWidgetFromObjectModel is suppressed, so the rejected text stays
     * in the widget for correction.
     */
    boolean validatingInput = false;
    ModelControl<T,B>.ValidationExceptionHandler validationExceptionHandler;

    protected IXmlDocumentElement xmlDocumentElement;
    protected IBindingContext bindingContext;

    // final method intended to handle input validation
    public final void onValueChanged() {
        try {
            // ignore re-entrant calls while a value change is already in progress
            if (endingEdit++ > 0) {
                return;
            }
            clearError();
            validatingInput = true;
            doValueChanged();
            validatingInput = false;
            doUpdateWidgetFromObjectModel();
        }
        catch (Exception cause) {
            setError(cause);
        } finally {
            endingEdit--;
        }
    }
    
    
    /**
     * Model-driven refresh. It is skipped while input is being validated or an error is pending,
     * so the user's text is not overwritten.
     */
    public final void updateWidgetFromObjectModel() {
        if(!validatingInput) {
            doUpdateWidgetFromObjectModel();
        }
    }
    
    /**
     * Sets the XML document element for the edit property.
     * @param abstractControl
     */
    public void setXmlDocumentElement(IXmlDocumentElement abstractControl) {
        xmlDocumentElement = abstractControl;
    }

    /**
     * Sets IBindingContext for the edit property.
     * 
     * @param bindingContext
     */
    public void setBindingContext(IBindingContext bindingContext) {
        this.bindingContext = bindingContext;
    }
    
    public B getBindings() {
        return bindings;
    }
    
}
