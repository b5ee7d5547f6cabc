/*
 * Brightens a control's text color while the mouse is over it and restores the old color on exit.
 * On entry the listener reads the control's current foreground, gets a brighter version from the
 * color registry, and applies it. On exit it puts back the color it read. The entered flag stops a
 * repeated enter from saving the highlighted color as the normal one.
 */
package com.ti.ccstudio.grace.ui.widgets;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;

/**
 * Simple MouseTrackListener that changes the foreground color for a
 * control to a brighter color on mouse enter.
 */
public class HighlightForegroundMouseTrackListener implements MouseTrackListener
{
    /** Normal foreground. */
    private Color foreground;
    
    /** Active foreground. */
    private Color activeForeground;
    
    /** Color registry to get the active foreground. */
    private ColorRegistry colorRegistry;
    
    /** State of the control. */
    private boolean entered  = false;
    
    
    public HighlightForegroundMouseTrackListener(ColorRegistry colorRegistry)
    {
        super();
        this.colorRegistry = colorRegistry;
    }

    public void setForeground(Color foreColor)
    {
        // A null color clears both fields, so the next non-null color always gets a fresh brighter
        // version.
        if (foreColor == null)
        {
            foreground = null;
            activeForeground = null;

        }
        else if (foreground == null || !foreground.equals(foreColor))
        {
            // A new brighter color is made only when the color changes, so a color set with
            // setActiveForeground stays in use while the control keeps the same foreground.
            foreground = foreColor;
            activeForeground = colorRegistry.createBrighterColor(foreground);
        }
    }
    
    public void setActiveForeground(Color activeForeground)
    {
        this.activeForeground = activeForeground;
    }

    @Override
    public void mouseEnter(MouseEvent e)
    {
        if (!entered)
        {
            Control control = (Control) e.widget;
            setForeground(control.getForeground());
            control.setForeground(activeForeground);
            entered = true;
        }
    }

    @Override
    public void mouseExit(MouseEvent e)
    {
        if (entered)
        {
            Control control = (Control) e.widget;
            control.setForeground(foreground);
            entered = false;
        }
    }

    @Override
    public void mouseHover(MouseEvent e)
    {
        // Don't care.
    }

}
