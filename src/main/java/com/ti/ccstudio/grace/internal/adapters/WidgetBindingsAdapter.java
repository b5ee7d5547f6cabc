/*
 * Base adapter for graphical widgets: binds optional visible, enabled and tooltip models, reports
 * problems for its guid from the model context, and supplies neutral defaults for text, selection,
 * image, label, checked state and link that subclasses override. Each bind method unbinds the
 * previous model first and stores whatever the Uri bind helper returns. A null adapter means the
 * property falls back to its default. Numeric values are bridged to the integer selection, so
 * subclasses only need to implement selection.
 */
package com.ti.ccstudio.grace.internal.adapters;

import com.ti.ccstudio.grace.adapters.IGraphicalWidget;
import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.adapters.IProblemReport;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IDataFormatter;
import com.ti.ccstudio.grace.databinding.IModelBoolean;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.IUriBoolean;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.databinding.UriBoolean;
import com.ti.ccstudio.grace.internal.databinding.UriString;

public class WidgetBindingsAdapter implements IGraphicalWidget {

    /**
     * Derives a type name from the runtime class: "SliderBindingsAdapter" lowercases to
     * "sliderbindingsadapter" and loses the suffix, giving "slider". A class name without the
     * suffix is only lowercased.
     */
    public String getType() {
        String className = this.getClass().getSimpleName().toLowerCase();
        String suffix = "bindingsadapter";
        if (className.endsWith(suffix)) {
            className = className.substring(0, className.length() - suffix.length());
        }

        return className;
    }

    public WidgetBindingsAdapter(IModelContext context, String guid) {
        this.context = context;
        this.guid = guid;
    }

    /**
     * Null means unbound: visible then reads true, enabled depends only on canEnableEdit, and the
     * tooltip comes from the context.
     */
    protected IModelBoolean visibleAdapter = null;
    protected IModelBoolean enabledAdapter = null;
    protected IModelString tooltipAdapter = null;

    protected IModelContext context;
    protected String guid;

    public boolean getIsVisible() {
        return (visibleAdapter == null) ? true : visibleAdapter.getBoolean();
    }

    public boolean getIsEnabled() {
        // Enabled only when the subclass allows editing and any bound enabled model is true.
        if (canEnableEdit() && (enabledAdapter == null || enabledAdapter.getBoolean())) {
            return true;
        }

        return false;
    }

    public String getToolTipText() {
        if (tooltipAdapter == null) {
            // Without a tooltip model, the context's hover text for the guid is used, or null when
            // there is no guid.
            return guid == null ? null : context.getHoverText(guid);
        }

        return tooltipAdapter.getString();
    }

    /**
     * The neutral defaults from here on serve widgets that lack the property.
     */
    public String getText() {
        return "";
    }

    public void setText(String text) {

    }

    public int getSelection() {
        return 0;
    }

    public void setSelection(int sel) {

    }

    public String[] getSelectionItems() {
        return new String[0];
    }

    public String getImage() {
        return "";
    }

    public String getLabel() {
        return "";
    }

    public boolean getCheckedState() {
        return false;
    }

    public void setCheckedState(boolean checked) {

    }

    public String getLink() {
        return "";
    }

    @Override
    public boolean getHasErrors() {
        // Each call asks the context for the problem report of the guid anew.
        return context.getProblemReport(guid).hasErrors();
    }

    @Override
    public boolean getHasWarnings() {
        return context.getProblemReport(guid).hasWarnings();
    }

    @Override
    public String getDecoratorHoverText() {
        return context.getProblemReport(guid).getMessage();
    }

    public void getBinding(String attribute) {

    }

    public void bindVisible(IUriBoolean visible, IBindingContext context, IModelChangedListener listener) {
        // Rebinding unbinds the old model with the same listener first.
        if (visibleAdapter != null) {
            unbindVisible(listener);
        }
        visibleAdapter = UriBoolean.bind(visible, context, listener);
    }

    public void unbindVisible(IModelChangedListener listener) {
        visibleAdapter = UriBoolean.unbind(visibleAdapter, listener);
    }

    public void bindEnabled(IUriBoolean enabled, IBindingContext context, IModelChangedListener listener) {
        if (enabledAdapter != null) {
            unbindEnabled(listener);
        }
        enabledAdapter = UriBoolean.bind(enabled, context, listener);
    }

    public void unbindEnabled(IModelChangedListener listener) {
        enabledAdapter = UriBoolean.unbind(enabledAdapter, listener);
    }

    public void bindTooltip(IUriString tooltip, IBindingContext context, IModelChangedListener listener) {
        if (tooltipAdapter != null) {
            unbindTooltip(listener);
        }
        tooltipAdapter = UriString.bind(tooltip, context, listener);
    }

    public void unbindTooltip(IModelChangedListener listener) {
        tooltipAdapter = UriString.unbind(tooltipAdapter, listener);
    }

    /**
     * Does nothing here; list and text box adapters override it.
     */
    public void bindIdentifier(String id, IBindingContext bindingContext, IModelChangedListener listener) {

    }

    public void unbindIdentifier(IModelChangedListener listener) {

    }

    @Override
    public IProblemReport getProblemReport() {
        return guid == null ? null : context.getProblemReport(guid);
    }

    /**
     * Subclasses narrow this check, for example to whether their model is writable.
     */
    protected boolean canEnableEdit() {
        return true;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public IModelContext getModelContext() {
        return context;
    }

    public void setModelContext(IModelContext modelContext) {
        this.context = modelContext;
    }

    @Override
    public double getValue() {
        // Example: a selection of 3 reads as 3.0.
        return getSelection();
    }

    @Override
    public void setValue(double newValue) {
        // The cast truncates toward zero: 3.7 becomes 3 and -0.5 becomes 0.
        setSelection((int) newValue);
    }

    @Override
    public IDataFormatter getFormatter() {
        // There is no formatter by default.
        return null;
    }
}
