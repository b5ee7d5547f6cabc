/*
 * Adapts a list-style widget whose selection is an index into an enumeration of labels, stored in
 * an integer model, a string model, or both. Reads prefer the integer model and fall back to
 * matching the string against the values list, or against the labels when no values are bound.
 * Writes go to every bound holder. When the widget gets an identifier, an inner string binding is
 * registered under that identifier plus ".selection" and subscribed to the integer, text and
 * labels adapters, so others can observe the selected entry. Bind and identifier calls may come in
 * any order, since each one attaches the selection binding to whatever is already present.
 */
package com.ti.ccstudio.grace.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IModelEnumeration;
import com.ti.ccstudio.grace.databinding.IModelInteger;
import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.IUriEnumeration;
import com.ti.ccstudio.grace.databinding.IUriInteger;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.databinding.StringVariable;
import com.ti.ccstudio.grace.internal.databinding.AbstractVariable;
import com.ti.ccstudio.grace.internal.databinding.UriEnumeration;
import com.ti.ccstudio.grace.internal.databinding.UriString;

import java.util.ArrayList;

public class ListBindingsAdapter extends AbstractValueBindingsAdapter<IModelInteger, IUriInteger> {

    /**
     * Supplies the visible entries, and is also the lookup list for text matching when no values
     * list is bound.
     */
    protected IModelEnumeration labelsAdapter;
    /**
     * Optional list whose entries are written to the string model in place of the labels; it
     * shares its indexes with the labels.
     */
    protected IModelEnumeration valuesAdapter;
    /**
     * String holder of the selected entry; it may be a local StringVariable created by
     * setSelection.
     */
    protected IModelString textAdapter;
    /**
     * Created only when bindIdentifier gets a non-null id; while it is null, no selection
     * notifications are sent.
     */
    protected ModelListSelectionBinding selectionAdapter;

    /**
     * Exposes the current selection as a string and relays changes from the adapters it listens
     * to, so anything bound to the ".selection" identifier tracks the list.
     */
    private class ModelListSelectionBinding extends AbstractVariable<IModelString> implements IModelString, IModelChangedListener {

        public ModelListSelectionBinding() {
        }

        /**
         * Looks up the entry for the current index through getGuid on the labels; with no labels
         * bound, the result is an empty string.
         */
        public String getString() {
            if (labelsAdapter != null) {
                int sel = getSelection();
                return labelsAdapter.getGuid(sel);
            }

            return "";
        }

        public void setString(String value) {
            if (labelsAdapter != null) {
                // An unknown label gives index -1, which setSelection stores as -1 in the integer
                // model and as an empty string in the string model.
                setSelection(labelsAdapter.getEnumeratedValues().indexOf(value));
            }
        }

        public void updateWidgetFromObjectModel() {
            // Changes are forwarded only once labels exist, because without them getString can
            // only return an empty string.
            if (labelsAdapter != null) {
                notifyChangeListeners();
            }
        }
    }

    public ListBindingsAdapter(IModelContext context, String guid) {
        super(context, guid);
    }

    public void bindLabels(IUriEnumeration listLabelsGuid, IBindingContext context, IModelChangedListener listener) {
        // Rebinding first drops the old labels and detaches the selection binding from them.
        if (labelsAdapter != null) {
            unbindLabels(listener);
        }
        labelsAdapter = UriEnumeration.bind(listLabelsGuid, context, listener);
        // The selection binding is attached here only if the identifier was bound earlier;
        // otherwise bindIdentifier attaches it later.
        if (labelsAdapter != null && selectionAdapter != null) {
            labelsAdapter.addChangeListener(selectionAdapter);
        }
    }

    public void unbindLabels(IModelChangedListener listener) {
        // Detaches while the old adapter is still reachable, before the unbind result replaces the
        // field.
        if (selectionAdapter != null && labelsAdapter != null) {
            labelsAdapter.removeChangeListener(selectionAdapter);
        }
        labelsAdapter = UriEnumeration.unbind(labelsAdapter, listener);

    }

    public void bindValues(IUriEnumeration listValuesGuid, IBindingContext context, IModelChangedListener listener) {
        if (valuesAdapter != null) {
            unbindValues(listener);
        }
        // The values list is bound with a null listener, and the selection binding is never
        // attached to it, so changes to it notify no one here.
        valuesAdapter = UriEnumeration.bind(listValuesGuid, context, null);
    }

    public void unbindValues(IModelChangedListener listener) {
        valuesAdapter = UriEnumeration.unbind(valuesAdapter, listener);
    }

    public void bindText(IUriString textGuid, IBindingContext context, IModelChangedListener listener) {
        if (textAdapter != null) {
            unbindText(listener);
        }
        textAdapter = UriString.bind(textGuid, context, listener);
        if (textAdapter != null && selectionAdapter != null) {
            textAdapter.addChangeListener(selectionAdapter);
        }
    }

    public void unbindText(IModelChangedListener listener) {
        if (selectionAdapter != null && textAdapter != null) {
            textAdapter.removeChangeListener(selectionAdapter);
        }
        textAdapter = UriString.unbind(textAdapter, listener);
    }

    @Override
    public void bindValue(IUriInteger valueGuid, IBindingContext context, IModelChangedListener listener) {
        super.bindValue(valueGuid, context, listener);
        // Runs after the base bind, which is where modelAdapter gets its new value.
        if (selectionAdapter != null && modelAdapter != null) {
            modelAdapter.addChangeListener(selectionAdapter);
        }
    }

    @Override
    public void unbindValue(IModelChangedListener listener) {
        // Detaches first, while modelAdapter still names the adapter, before the base unbind runs.
        if (selectionAdapter != null && modelAdapter != null) {
            modelAdapter.removeChangeListener(selectionAdapter);
        }
        super.unbindValue(listener);
    }

    @Override
    public void bindIdentifier(String id, IBindingContext bindingContext, IModelChangedListener listener) {
        super.bindIdentifier(id, bindingContext, listener);
        // A null id creates no selection binding and leaves selectionAdapter as it was.
        if (id != null) {
            selectionAdapter = new ModelListSelectionBinding();
            bindingContext.registerWidgetBinding(id + ".selection", selectionAdapter);
            if (modelAdapter != null) {
                modelAdapter.addChangeListener(selectionAdapter);
            }
            if (textAdapter != null) {
                textAdapter.addChangeListener(selectionAdapter);
            }
            if (labelsAdapter != null) {
                labelsAdapter.addChangeListener(selectionAdapter);
            }
        }
    }

    @Override
    public void unbindIdentifier(IModelChangedListener listener) {
        // Detaches the selection binding from all three adapters but leaves the adapters
        // themselves bound.
        if (selectionAdapter != null) {
            if (modelAdapter != null) {
                modelAdapter.removeChangeListener(selectionAdapter);
            }
            if (textAdapter != null) {
                textAdapter.removeChangeListener(selectionAdapter);
            }
            if (labelsAdapter != null) {
                labelsAdapter.removeChangeListener(selectionAdapter);
            }
        }
        super.unbindIdentifier(listener);
    }

    @Override
    protected boolean canEnableEdit() {
        // Editing needs both a writable string model and whatever the base class requires.
        if (context.isWritable(textAdapter) && super.canEnableEdit()) {
            return true;
        }

        return false;
    }

    @Override
    public int getSelection() {
        // The integer model wins, and the string model is matched only when no integer is bound.
        // Example: values ["lo","mid","hi"] with text "mid" give 1, while text "off" gives -1.
        if (modelAdapter != null) {
            return (int) modelAdapter.getInteger();
        } else if (textAdapter != null) {
            IModelEnumeration values = valuesAdapter == null ? labelsAdapter : valuesAdapter;
            if (values != null) {
                String newValue = textAdapter.getString();
                return values.getEnumeratedValues().indexOf(newValue);
            }
        }

        // Returns -1 when there is no holder or no list to match against.
        return -1;
    }

    @Override
    public void setSelection(int sel) {
        // With nothing bound, a local StringVariable keeps the selection inside the widget;
        // isMasterSelectionWidget later detects this case.
        if (modelAdapter == null && textAdapter == null) {
            textAdapter = new StringVariable();
        }
        if (modelAdapter != null) {
            long newValue = sel;
            long oldValue = modelAdapter.getInteger();
            // The integer is written only when it differs from the stored one.
            if (oldValue != newValue) {
                modelAdapter.setInteger(newValue);
            }
        }

        if (textAdapter != null) {
            IModelEnumeration values = valuesAdapter == null ? labelsAdapter : valuesAdapter;
            if (values != null) {
                // A negative index clears the text; otherwise sel must be below the list size.
                // Example: values ["lo","mid","hi"] with sel 2 write "hi", and sel -1 writes "".
                String newValue = sel < 0 ? "" : values.getEnumeratedValues().get(sel);
                String oldValue = textAdapter.getString();
                if (oldValue.compareTo(newValue) != 0) {
                    textAdapter.setString(newValue);
                }
            }
        }

        // Observers of the ".selection" binding are told only after all holders are updated.
        if (selectionAdapter != null && labelsAdapter != null){
            selectionAdapter.notifyChangeListeners();
        }
    }

    @Override
    public String getText() {
        // The string model is returned as is, even if it matches no entry.
        if (textAdapter != null) {
            return textAdapter.getString();
        }

        // Without a string model, the text is the label at the integer index, not the values
        // entry.
        if (modelAdapter != null && labelsAdapter != null) {
            int sel = (int) modelAdapter.getInteger();
            return sel < 0 ? "" : labelsAdapter.getEnumeratedValues().get(sel);

        }

        return super.getText();
    }

    @Override
    public void setText(String text) {
        if (modelAdapter != null) {
            IModelEnumeration values = valuesAdapter == null ? labelsAdapter : valuesAdapter;
            if (values != null) {
                // Text absent from the list stores -1 in the integer model, while the string model
                // still receives the text unchanged.
                modelAdapter.setInteger(values.getEnumeratedValues().indexOf(text));
            }
        }

        if (textAdapter != null) {
            textAdapter.setString(text);
        }

        if (selectionAdapter != null && labelsAdapter != null){
            selectionAdapter.notifyChangeListeners();
        }
    }

    @Override
    public String[] getSelectionItems() {
        // The labels become the widget's items; with no labels, the base empty array is used.
        if (labelsAdapter != null) {
            ArrayList<String> labels = labelsAdapter.getEnumeratedValues();
            return labels.toArray(new String[labels.size()]);
        }

        return super.getSelectionItems();

    }

    public boolean isMasterSelectionWidget() {
        // True when the selection binding exists and either nothing is bound or the text holder is
        // a StringVariable, such as the one setSelection creates.
        if (selectionAdapter != null && (textAdapter == null ? modelAdapter == null : textAdapter instanceof StringVariable)) {
            return true;
        }

        return false;
    }
}
