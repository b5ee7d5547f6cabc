package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelInteger;
import com.ti.ccstudio.grace.databinding.IUriEnumeration;
import com.ti.ccstudio.grace.databinding.IUriInteger;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.adapters.ListBindingsAdapter;
import com.ti.ccstudio.grace.internal.databinding.UriEnumeration;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Control;

/**
 * Generic model binding for widgets that use lists
 *
 */
abstract class AbstractModelList<T extends Control, B extends ListBindingsAdapter>
        extends
        AbstractModelValue<T, IModelInteger, IUriInteger, B> {

    /**
     * @param control
     * @param bindingsAdapter
     */
    protected AbstractModelList(T control, B bindingsAdapter) {
        super(control, bindingsAdapter);
    }

    /**
     * bind the list labels and remember the page to reflow on changes
     */
    public void bindLabels(IUriEnumeration listLabelsGuid, IBindingContext context,
            WidgetFactoryContext.ScrolledPage page) {
        getBindings().bindLabels(listLabelsGuid, context, this);
        this.formPage = page;
    }

    /**
     * bind list values
     * @see ListBindingsAdapter
     */
    public void bindValues(IUriEnumeration listValuesGuid, IBindingContext context) {
        // Unlike labels and text, values are bound without passing this adapter as the listener.
        getBindings().bindValues(listValuesGuid, context, null);
    }

    /**
     * bind text
     * @see ListBindingsAdapter
     */
    public void bindText(IUriString textGuid, IBindingContext context) {
        getBindings().bindText(textGuid, context, this);
    }

    @Override
    public void dispose() {
        // The label, value and text bindings are released after the base-class resources.
        super.dispose();
        getBindings().unbindLabels(this);
        getBindings().unbindValues(this);
        getBindings().unbindText(this);
    }


    protected WidgetFactoryContext.ScrolledPage formPage = null;

    protected abstract void setListItems(String[] items);

    protected abstract String[] getListItems();

    protected abstract void setSelection(int newValue);

    protected abstract int getSelection();

    public void widgetSelected(SelectionEvent event) {
        onValueChanged();
    }

    /**
     * {@inheritDoc}
     */
    protected void doValueChanged() {

        int newValue = getSelection();
        // The widget's selected index is written to the model unchanged.
        getBindings().setSelection(newValue);
    }

    public void widgetDefaultSelected(SelectionEvent event) {
        widgetSelected(event);
    }

    public void doUpdateWidgetFromObjectModel() {
        try {
            // this will make sure list is updated before value is set!
            String[] newItems = getBindings().getSelectionItems();
            String[] oldItems = getListItems();

            // A null item array always counts as changed.
            if (oldItems == null
            || !UriEnumeration.compareEnumeratedValues(oldItems, newItems)) {

                // if this is the master selection widget
                // update the selection to reflect changes in the item list.
                // when items are added, make the selection stay the same as
                // before.
                // if items are removed, select the new item on the same
                // _index_ as before
                if (getBindings().isMasterSelectionWidget()) {
                    // A widget not yet populated counts as an empty list.
                    if (oldItems == null) {
                        oldItems = new String[0];
                    }
                    // Insertion example: old [a,b,c] and new [a,x,b,c] stop the scan at index 1,
                    // which selects the inserted x. An appended item [a,b,c,d] scans to 3 and
                    // selects d.
                    if (oldItems.length < newItems.length) {
                        // compare until first difference to determine
                        // new item. and then select new item on _same_ index.
                        if (oldItems.length > 0 || getBindings().getSelection() < 0) {
                            int nextSel = 0;
                            while (nextSel < oldItems.length
                                    && newItems[nextSel]
                                            .compareTo(oldItems[nextSel]) == 0) {
                                nextSel++;
                            }
                            getBindings().setSelection(nextSel);
                        }
                    }
                    else {
                        // if items were removed, select the item from
                        // the new model at the same selection as before.
                        int nextSel = getSelection();
                        // Removal example: selection 4 with 3 new items gives min(4, 2) = 2, the
                        // last item. An empty new list gives -1.
                        getBindings().setSelection(Math.min(nextSel, newItems.length - 1));
                    }
                }
                // Items are replaced after the model selection is adjusted. The second block then
                // copies that selection to the widget.
                setListItems(newItems);
                reflow();
            }
        } catch (Exception e) {
            // ignore error
        }
        // A separate try lets the selection sync run even when the item update failed.
        try {
            int newValue = getBindings().getSelection();
            int oldValue = getSelection();
            if (oldValue != newValue) {
                setSelection(newValue);
            }
        } catch (Exception e) {
            // ignore error
        }

        super.doUpdateWidgetFromObjectModel();
    }

    protected void reflow() {
        if (formPage != null &&
            !(getControl().getLayoutData() instanceof FormData)) {
            formPage.reflow();
        }
    }
}
