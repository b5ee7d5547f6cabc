package com.ti.ccstudio.grace.ui.widgets;

import java.util.ArrayList;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormText;

/**
 * Creates tool tips, using a general tip text and image assigned to the
 * control, or text that a widget data handler returns.
 * 
 * TODO: Does not anchor at bottom or top of screen to avoid obscuring widget.
 */
public class HoverHandler
{

    private Shell parentShell;

    private Shell tipShell;

    private FormText tipForm;

    /**
     * Hovered widget, which may be a tool, table or tree item rather than a Control. It is cleared
     * on hide, so hovering the same widget again shows a new tip.
     */
    private Widget tipWidget;

    /**
     * Hover point in display coordinates. It is kept after hide, so the help window can open
     * there.
     */
    private Point tipPosition;

    public HoverHandler(Shell shell)
    {
        parentShell = shell;
    }

    /**
     * Assign a tool tip to a widget.
     * 
     * @param w The control.
     * @param newTip Text to display as a tool tip.
     */
    public void setToolTipText(Control w, String newTip)
    {
        // Stored under the key mouseHover reads. Clearing the text of the widget whose tip is
        // showing closes that tip.
        w.setData("TIP_TEXT", newTip);
        if (w == tipWidget && newTip == null)
        {
            hide();
        }
    }

    /**
     * Return the tool tip text for a widget, or null if no text has been set.
     *
     * @param w
     *            The widget for which information is requested.
     * @return String name string if found, null otherwise.
     */
    public String getToolTipText(Control w)
    {
        return (String) w.getData("TIP_TEXT");
    }

    /**
     * Create resources shared by all widgets, including the tool tip shell and
     * text form.
     */
    private void createControls()
    {
        // Builds the shell and form only when missing. After hide both are null again, so each new
        // tip gets fresh controls. setContent and show need both.
        Display display = parentShell.getDisplay();

        if (tipShell == null)
        {
            tipShell = new Shell(parentShell, SWT.ON_TOP | SWT.TOOL);
            GridLayout gl = new GridLayout();
            gl.numColumns = 1;
            gl.marginWidth = 2;
            gl.marginHeight = 0;
            tipShell.setLayout(gl);
            tipShell.setBackground(display.getSystemColor(
                    SWT.COLOR_INFO_BACKGROUND));
        }

        if (tipForm == null)
        {
            tipForm = new FormText(tipShell, SWT.WRAP);

            GridData gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
            tipForm.setLayoutData(gd);

            tipForm.setBackground(display.getSystemColor(
                    SWT.COLOR_INFO_BACKGROUND));

            // Fonts for "normal" and "code" spans in the markup.
            Font font = tipForm.getFont();
            tipForm.setFont("normal", font);
            tipForm.setFont("code", JFaceResources.getTextFont());
        }

    }

    /**
     * Dispose of the control resources.
     */
    private void disposeControls()
    {
        tipWidget = null;
        if (tipShell != null)
        {
            if (!tipShell.isDisposed())
            {
                tipShell.dispose();
            }
            tipShell = null;
        }
        if (tipForm != null)
        {
            tipForm.dispose();
            tipForm = null;
        }

    }

    /**
     * Make the hover tool tip visible.
     */
    private void show()
    {
        // Packed before placement, since setHoverLocation keeps the tip on screen using the
        // shell's current size.
        tipForm.pack();
        tipShell.pack();

        setHoverLocation(tipShell, tipPosition);
        tipShell.setVisible(true);
    }

    /**
     * Make the tool tip invisible.
     */
    private void hide()
    {
        // Hiding disposes the shell and form rather than making them invisible.
        disposeControls();
    }

    /**
     * Start the mouse-event listeners that show and hide the tool tip where
     * appropriate.
     * 
     * @param parent
     *            Control whose mouse and help events show the tool tip.
     */
    public void activateHoverHelp(final Control parent)
    {
        parent.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseDown(MouseEvent event)
            {
                hide();
            }
        });

        parent.addMouseTrackListener(new MouseTrackAdapter()
        {
            /**
             * Close the tip window when the mouse leaves the control.
             */
            @Override
            public void mouseExit(MouseEvent evt)
            {
                hide();
            }

            /**
             * Called when the mouse rests on the control for a time-out period.
             */
            @Override
            public void mouseHover(MouseEvent evt)
            {
                // Coordinates are relative to parent, the control this listener is on.
                Point loc = new Point(evt.x, evt.y);
                Object w = evt.widget;

                // Convert into a direct target if toolbar, table or tree
                if (w instanceof ToolBar)
                {
                    ToolBar bar = (ToolBar) w;
                    // getItem returns null when the point is on no item, which hides the tip
                    // below.
                    w = bar.getItem(loc);
                }

                if (w instanceof Table)
                {
                    Table table = (Table) w;
                    w = table.getItem(loc);
                }
                if (w instanceof Tree)
                {
                    Tree tree = (Tree) w;
                    w = tree.getItem(loc);
                }

                // Hide the current tip if not over a widget
                // or move to the new widget location
                if (w == null)
                {
                    hide();
                    return;
                }
                else if (w == tipWidget)
                {
                    return;
                }

                tipWidget = (Widget) w;
                // Stored in display coordinates for placing the shell.
                tipPosition = parent.toDisplay(loc);

                String text = null;
                Image image = null;

                // Ask a hover text handler for the text, or use the tip text
                // and image stored on the widget.
                if (((Widget) w).getData() instanceof IHoverTextHandler)
                {
                    // A handler in the widget's default data takes precedence over the stored tip
                    // text, and then no image is shown.
                    IHoverTextHandler th = (IHoverTextHandler) ((Widget) w)
                            .getData();
                    text = th.getHoverText();
                }
                else
                {
                    text = (String) ((Widget) w).getData("TIP_TEXT");
                    image = (Image) ((Widget) w).getData("TIP_IMAGE");
                }

                // Create the tip shell if needed
                createControls();
                setContent(text, image);
                // && binds before ||, so the tip shows when the text is non-empty or an image
                // exists.
                if (text != null && !text.equals("") || image != null)
                {
                    show();
                }
            }

        });

        // Help listener, so a help request brings up a larger "tool tip"
        parent.addHelpListener(new HelpListener()
        {

            @Override
            public void helpRequested(HelpEvent e)
            {
                // Return if there is no current tip widget
                if (tipWidget == null)
                {
                    return;
                }

                // Return if the widget has no help text handler, or its
                // text is null
                IHoverTextHandler handler = (IHoverTextHandler) tipWidget
                        .getData("TIP_HELPTEXTHANDLER");

                if (handler == null)
                {
                    return;
                }
                // Help text comes from a handler under its own key, not from the default data used
                // for hovers.
                String message = handler.getHoverText();
                if (message == null)
                {
                    return;
                }

                // Continue if the tip shell is currently being displayed
                if (tipShell != null && tipShell.isVisible())
                {
                    // Hide the small tip shell
                    hide();

                    // Open a resizable window with the larger information
                    // at the tip location.
                    Shell helpShell = new Shell(parentShell, SWT.SHELL_TRIM);
                    // Opened only while the small tip was visible. hide() has cleared tipWidget,
                    // but the message and tipPosition were already taken. No field keeps this
                    // shell.
                    helpShell.setLayout(new FillLayout());

                    Label label = new Label(helpShell, SWT.NONE);
                    label.setText(message);

                    helpShell.pack();
                    setHoverLocation(helpShell, tipPosition);
                    helpShell.open();
                }

            }

        });
    }

    /**
     * Put the message and image into the tip widget and size the tip shell.
     *
     * @param lastText
     *            Text to display.
     * @param img
     *            Image to insert.
     */
    private void setContent(String lastText, Image img)
    {
        // Set up the paragraphs to place in the FormText widget
        // Provides rudimentary line wrapping where additional
        // line prefix characters are put onto additional lines.
        String text = (lastText != null ? lastText : "");
        ArrayList<String> paragraphs = new ArrayList<String>();

        // Only the first line is kept whole. After it, a newline followed by a space starts a new
        // paragraph and the space is dropped, while a bare newline stays inside a paragraph.
        // "Title\nA\n B" gives "Title", "A", "B".
        int br = text.indexOf('\n');
        if (br >= 0)
        {
            // Set the first line without parsing.
            String first = text.substring(0, br);
            paragraphs.add(first);
            text = text.substring(br + 1);

            // Detect and keep wrapping remaining lines
            if (text.length() > 0)
            {
                for (String para : text.split("\n "))
                {
                    paragraphs.add(para);
                }
            }
        }
        else
        {
            paragraphs.add(text);
        }

        String formatted = "";
        boolean first = true;
        for (String p : paragraphs)
        {
            // Replace special characters

            p = p.replaceAll("&", "&amp;");
            // These run after the "&" replacement, so the entities they write are not escaped
            // again.
            p = p.replaceAll("<", "&lt;");
            p = p.replaceAll(">", "&gt;");

            // Create text not already HTML.
            // TODO: Make detection of headings, lists better

            if (!p.startsWith("<"))
            {
                p = "<span font=\"normal\">" + p + "</span>";
            }

            // If an image is specified, use it on the label
            if (first)
            {
                if (img != null)
                {
                    // The image is registered under the key the img tag refers to, and only the
                    // first paragraph carries it.
                    tipForm.setImage("top", img);
                    p = "<img href='top'/>" + p;
                }
                first = false;
            }

            formatted += "<p vspace=\"false\">" + p + "</p>";
        }

        // Set the laid out form text.
        try
        {
            // Tags are parsed, and URLs are not turned into links.
            tipForm.setText("<form>" + formatted + "</form>", true, false);
        }
        catch (Exception e)
        {
            // Might be bad markup, so revert to plain text, first line included
            tipForm.setText(lastText != null ? lastText : "", false, false);
        }

        // Reset to the natural fit size
        GridData lgd = (GridData) tipForm.getLayoutData();
        // Clears a width limit left from an earlier tip, so the natural size is measured.
        lgd.widthHint = SWT.DEFAULT;
        tipForm.setLayoutData(lgd);
        Point ps = tipForm.computeSize(SWT.DEFAULT, SWT.DEFAULT);

        // Limit the width to a third of the screen.
        final int screenWidth = tipShell.getMonitor().getClientArea().width;
        // A 1920-pixel-wide client area caps the tip at 640.
        final int maxWidth = screenWidth / 3;
        if (ps.x <= 0 || ps.x > maxWidth)
        {
            lgd.widthHint = maxWidth;
            tipForm.setLayoutData(lgd);
            // Recomputed with changed set, so the form wraps at the new hint instead of returning
            // a cached size.
            ps = tipForm.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
        }
        tipShell.setSize(ps);
    }

    // ----------------
    // Helpers
    // ----------------

    /**
     * Find the monitor for the location.
     *
     * @param parentShell
     * @param location
     * @return Monitor for location or parent if no others match.
     */
    Monitor findMonitor(Shell parentShell, Point location)
    {
        // The location is in display coordinates. If no monitor contains it, the given shell's own
        // monitor is used.
        Display display = parentShell.getDisplay();
        for (Monitor monitor : display.getMonitors())
        {
            if (monitor.getBounds().contains(location))
            {
                return monitor;
            }
        }
        return parentShell.getMonitor();
    }

    /**
     * Find a reasonable location when placing a hover help shell. The shell is
     * placed just below the given location.
     *
     * @param shell
     *            The shell being placed.
     * @param location
     *            Point below which the hover is placed.
     */
    private void setHoverLocation(Shell shell, Point location)
    {
        // Find the monitor for this location
        Monitor monitor = findMonitor(shell, location);
        Rectangle monitorBounds = monitor.getBounds();

        // Place the shell below the location, kept within the monitor bounds
        Rectangle shellBounds = shell.getBounds();

        // Keeps the right edge on the monitor. max is applied last, so a shell wider than the
        // monitor is aligned to its left edge.
        shellBounds.x = Math.max(Math.min(location.x, monitorBounds.x
                + monitorBounds.width - shellBounds.width), monitorBounds.x);

        // Placed 16 pixels below the point, and moved up near the bottom, where it can cover the
        // point. With a monitor 1080 high at y 0, a shell 100 high and a point at y 1000,
        // min(1016, 980) gives 980.
        shellBounds.y = Math.max(Math.min(location.y + 16, monitorBounds.y
                + monitorBounds.height - shellBounds.height), monitorBounds.y);
        shell.setBounds(shellBounds);
    }

    /**
     * Forget the current tip widget, which belongs to the page, and free the tool tip controls.
     */
    public void dispose()
    {
        tipWidget = null;
        disposeControls();
    }
}
