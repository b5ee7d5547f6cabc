package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.ui.widgets.TabbedPageBook;

import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Button;

/**
 * Binds a button used as a page selector of a TabbedPageBook.
 * 
 */
public class ModelPage extends ModelButton implements TabbedPageBook.IPageActivator {

    /** Current active state of this page. */
    private boolean active = false;
    
    /** Current enabled state of this page. */
    private boolean enabled = true;

    /** The outermost Composite frame surrounding this button. */
    private TabbedPageBook frame = null;

    /** Implemented by the provider to receive changes to the title. */
    public static interface ITitleChangedListener {
        public void onTitleChanged(String newTooltip, String oldTooltip);
    }

    private ITitleChangedListener titleChangedListener;

    /**
     * Construct a ModelPage.
     */
    public ModelPage(Button control, IModelContext context, TabbedPageBook pagebook) {
        // A page selector passes a null guid to ModelButton.
        super(control, context, null);

        frame = pagebook;
    }

    /**
     * Our button is disabled when active and restored to previous state when
     * no longer active.
     */
    @Override
    protected void setEnabled(boolean newEnabled, boolean oldEnabled) {
        // An active page stays disabled whatever the model says. The requested state is kept so it
        // can be restored when the page is deactivated.
        super.setEnabled(newEnabled && !active, oldEnabled);
        enabled = newEnabled;
    }

    /**
     * Set the current activation state.
     */
    public void setActive(boolean active) {
        // The old state is computed from the previous active flag, so the flag must be overwritten
        // afterwards. For example, with enabled true and active going from false to true, the new
        // state is false and the old state is true.
        super.setEnabled(enabled && !active, enabled && !this.active);
        this.active = active;
    }

    /**
     * Get the current activation state.
     */
    public boolean getActive() {
        return active;
    }

    @Override
    protected void setLabel(String labelText) {
        super.setLabel(labelText);

        // A new label can change the button width, so the tab row and the frame are laid out
        // again.
        reflow(true);
    }

    /**
     * Asynchronously layout ourself and our controlling frame. This may be
     * required to adjust for an image or label change after initialize.
     */
    private void reflow(final boolean flushCache) {
        // Without a frame there is nothing to reflow. The layout runs later on the UI thread.
        if (frame != null) {
            getControl().getDisplay().asyncExec(new Runnable() {
                @Override
                public void run() {
                    // reflow
                    getControl().getParent().getParent().layout(flushCache);
                    frame.reflow(flushCache);
                }
            });
        }
    }

    /**
     * Register callback for title changed (tooltip) events.
     */
    public void setTitleChangedHandler(ITitleChangedListener listener) {
        titleChangedListener = listener;
    }

    /**
     * Capture tooltip changed (title) events to notify our tab book selector.
     */
    @Override
    protected void setToolTipText(String newTooltip) {

        // get old value before we reset it
        String oldTooltip = getToolTipText();

        // set new value
        super.setToolTipText(newTooltip);

        // notify listener if we have one
        if (titleChangedListener != null) {
            titleChangedListener.onTitleChanged(newTooltip, oldTooltip);
        }
    }

    /*
     * Capture visibility change events to able to take the page off the row if
     * hidden. We do this by setting the layout exclusion property in our layout
     * data if its a RowData object (which is what you want when using
     * RowLayout).
     */
    @Override
    protected void setVisible(boolean newVisible, boolean oldVisible) {

        // set our new visibility state
        super.setVisible(newVisible, oldVisible);

        // The exclusion flag only works with RowData. Under other layouts, visibility changes but
        // no reflow happens.
        if (newVisible != oldVisible) {
            Button control = getControl();
            Object layoutData = control.getLayoutData();
            if (layoutData != null && layoutData instanceof RowData) {
                RowData rowData = ((RowData) layoutData);
                rowData.exclude = !newVisible;
                frame.reflow(true);
            }
        }
    }
}
