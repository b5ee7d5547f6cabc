/*
 * Stacks two details contexts on a page context, each reading guids below a name taken from a
 * binding, and joins them with DetailsBindingContext. The test checks that a value binding follows
 * the current name when that name changes, that the model. namespace still reaches the page's
 * model while a plain guid does not, and that a widget binding registered through the inner
 * context reaches the registry the page holds.
 */
package com.ti.ccstudio.grace.databinding;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.adapters.IProblemReport;
import com.ti.ccstudio.grace.internal.databinding.BindingContext;
import com.ti.ccstudio.grace.internal.databinding.BindingExpressionTest.Model;
import com.ti.ccstudio.grace.internal.databinding.UriString;
import com.ti.ccstudio.grace.internal.databinding.WidgetBindingRegistry;

import org.junit.jupiter.api.Test;

class DetailsBindingContextTest {

    /** A host's details model: guids are read below the current name. */
    static class Details extends AbstractDetailsContext {
        final Model model;

        Details(IModelString thisPointer, Model model) {
            super(thisPointer);
            this.model = model;
        }

        public IModelBindingContext createBindingContext() {
            return new Model() {
                @Override
                public IModelString bindString(String guid) {
                    // Every guid gets the current name and a dot in front, so under dev1.sub the
                    // guid clock is read as dev1.sub.clock.
                    return model.bindString(getCurrentName() + "." + guid);
                }
            };
        }

        public IModelContext createDetailsModelContext(IModelString thisPointer) {
            // The nested context's this-pointer is made relative to this one, so ref:this.sub
            // under dev1 names dev1.sub.
            return new Details(createRelativeContextBindingExpression(thisPointer), model);
        }

        public String getHoverText(String guid) { return null; }
        public IProblemReport getProblemReport(String guid) { return null; }
        public boolean isWritable(IBind binding) { return true; }
        public void onHotLinkSelected(String guid, String label) { }
    }

    private static IModelString bind(String uri, IBindingContext context) throws Exception {
        return UriString.bind(UriString.factory.parseUri(uri, true), context, null);
    }

    @Test
    void thisPathFollowsTheCurrentNameAndNamespacesReachThePage() throws Exception {
        Model model = new Model();
        // current holds the name the outer context reads below; changing it moves both contexts.
        StringVariable current = model.put("current", new StringVariable());
        current.setString("dev1");
        model.put("dev1.sub.clock", new StringVariable()).setString("8 MHz");
        model.put("dev2.sub.clock", new StringVariable()).setString("16 MHz");
        BindingContext page = new BindingContext(model, null);
        WidgetBindingRegistry registry = new WidgetBindingRegistry("widget.");
        page.addNamespace("widget.", registry);

        // context="value:current" holding context="ref:this.sub", joined as AbstractControl.createWidgets does.
        Details outer = new Details(bind("value:current", page), model);
        IBindingContext outerContext = new DetailsBindingContext(page, outer.createBindingContext());
        IModelContext inner = outer.createDetailsModelContext(bind("ref:this.sub", outerContext));
        IBindingContext innerContext = new DetailsBindingContext(outerContext, inner.createBindingContext());

        assertEquals("8 MHz", bind("value:clock", innerContext).getString());
        int[] told = {0};
        inner.addChangeListener(() -> told[0]++);
        // Moving current to dev2 tells the inner context once, and the same text then reads
        // dev2.sub.clock.
        current.setString("dev2");
        assertEquals(1, told[0]);
        assertEquals("16 MHz", bind("value:clock", innerContext).getString());
        // The model. namespace skips both name prefixes and gives back the very variable stored.
        assertSame(current, bind("value:model.current", innerContext));
        // A plain current is read below the inner name, where the model holds no such guid.
        assertNull(bind("value:current", innerContext));

        // This binding is made before any widget registers w.selection, and it still shows that
        // widget's value once the registry binds.
        IModelString shown = bind("value:widget.w.selection", innerContext);
        StringVariable widget = new StringVariable();
        widget.setString("x");
        innerContext.registerWidgetBinding("w.selection", widget);
        assertNull(registry.doBinding());
        assertEquals("x", shown.getString());
    }
}
