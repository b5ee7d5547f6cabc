/*
 * Builds a "Display Format" submenu that lists, as radio items, the formats the given formatter
 * offers. The menu is emptied and rebuilt each time it is shown, so it always reflects the current
 * getDataFormats result. Picking an item sets the formatter's format and then asks the listener to
 * refresh the widget from the object model.
 */
package com.ti.ccstudio.grace.ui.actions;

import com.ti.ccstudio.grace.databinding.IDataFormat;
import com.ti.ccstudio.grace.databinding.IDataFormatter;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;

public class FormatDisplayValue extends MenuManager implements IMenuListener
{
    private IDataFormatter formatter;
    private IModelChangedListener changeListener;
    
    private class FormatDisplayValueOption extends Action{
        IDataFormat format;
        
        public FormatDisplayValueOption(IDataFormat format)
        {
            super(format.getName(), IAction.AS_RADIO_BUTTON);
            setDescription(format.getDescription());
            this.format=format;
        }
        
        @Override
        public void run()
        {
            // The format is set before the refresh so the widget is redrawn with the new format.
            formatter.setFormat(format);
            changeListener.updateWidgetFromObjectModel();
        }
        
        @Override
        public boolean isChecked()
        {
            // Identity comparison with the formatter's current format, evaluated whenever the menu
            // asks for the checked state, so the radio mark follows changes made elsewhere.
            if (format == formatter.getFormat()) {
                return true;
            }
            return false;
        }
    }
    
    public FormatDisplayValue(IModelChangedListener listener, IDataFormatter formatter)
    {
        super("Display Format");
        addMenuListener(this);
        // Combined with menuAboutToShow, this clears the old items before each showing so that
        // options are not added twice.
        setRemoveAllWhenShown(true);
        this.formatter = formatter;
        this.changeListener = listener;
    }
    
    public void menuAboutToShow(IMenuManager menuManager)
    {
        IDataFormat[] dataFormats = formatter.getDataFormats();
        for (IDataFormat format : dataFormats) { 
            menuManager.add(new FormatDisplayValueOption(format));
        }
    }
}
