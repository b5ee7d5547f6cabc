/*
 * Binds a text box to a string model: text is read from the model when it is bound, and writes go
 * to the model and then to the base class. An extra bindValue variant also sets a radix on the
 * model, and bindIdentifier hands the widget id to a model that implements data persistence.
 */
package com.ti.ccstudio.grace.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IDataPersistence;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.IUriString;

public class TextBoxBindingsAdapter extends AbstractValueBindingsAdapter<IModelString, IUriString> {

    public TextBoxBindingsAdapter(IModelContext context, String guid) {
        super(context, guid);
    }

    @Override
    public String getText() {
        if (modelAdapter != null) {
            return modelAdapter.getString();
        }

        return super.getText();
    }

    @Override
    public void setText(String text) {
        if (modelAdapter != null) {
            modelAdapter.setString(text);
        }

        super.setText(text);
    }

    public void bindValue(IUriString valueGuid, int radix, IBindingContext context, IModelChangedListener listener) {
        super.bindValue(valueGuid, context, listener);
        // The radix is applied only to a bound model and only when it is positive, so 0 or less
        // leaves the context's setting alone.
        if (modelAdapter != null && radix > 0) {
            context.setRadix(modelAdapter, radix);
        }
    }

    @Override
    public void bindIdentifier(String id, IBindingContext bindingContext, IModelChangedListener listener) {
        // The id reaches the model before the base call runs; a null model, or one without
        // persistence, skips this step.
        if (modelAdapter != null && modelAdapter instanceof IDataPersistence) {
            ((IDataPersistence) modelAdapter).setWidgetId(id);
        }

        super.bindIdentifier(id, bindingContext, listener);
    }
}
