/*
 * Checks that a registry added as the "widget." namespace of a page context links bindings made
 * through that namespace to values that widgets register later. The first test binds an editable
 * string before the widget's variable exists, registers the variable, resolves everything with
 * doBinding and then checks that changes travel both ways. It also checks the text doBinding
 * returns for a name that is never registered and for a name registered with the wrong type. The
 * second test shows the string form of a list adapter's selection following an integer model value
 * that is bound after the list's identifier.
 */
package com.ti.ccstudio.grace.internal.databinding;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.IntegerVariable;
import com.ti.ccstudio.grace.databinding.StringVariable;
import com.ti.ccstudio.grace.internal.adapters.ListBindingsAdapter;

import org.junit.jupiter.api.Test;

class WidgetBindingRegistryTest {

    @Test
    void widgetNamespaceKeepsAValueAndTheWidgetsBindingEqual() throws Exception {
        // As PageViewCache builds a page: namespace first, then the widgets, then doBinding.
        BindingContext page = new BindingContext(new BindingExpressionTest.Model(), null);
        WidgetBindingRegistry registry = new WidgetBindingRegistry("widget.");
        page.addNamespace("widget.", registry);
        int[] told = {0};
        // The edit is bound before anything has registered list1.selection, so it can only be
        // connected once doBinding runs; the callback counts its change notices in told[0].
        IModelString edit = UriString.bind(UriString.factory.parseUri("value:widget.list1.selection", false), page, () -> told[0]++);
        StringVariable selection = new StringVariable();
        selection.setString("b");
        page.registerWidgetBinding("list1.selection", selection);

        // A null result means each requested name was found and had a usable type.
        assertNull(registry.doBinding());
        assertEquals("b", edit.getString());
        selection.setString("c");
        assertEquals("c", edit.getString());
        // By this point the callback has run twice, so a change made on the widget side reaches
        // whoever bound the edit.
        assertEquals(2, told[0]);
        edit.setString("d");
        assertEquals("d", selection.getString());

        WidgetBindingRegistry missing = new WidgetBindingRegistry("widget.");
        missing.bindString("nope");
        // A name that is requested but never registered is reported with the namespace prefix put
        // back in front of it.
        assertEquals("The binding \"widget.nope\" cannot be found.  Please verify that it is spelled correctly.", missing.doBinding());
        WidgetBindingRegistry incompatible = new WidgetBindingRegistry("widget.");
        incompatible.bindInteger("count");
        // An integer binding is requested, but a string variable is registered under that name.
        incompatible.registerBinding("count", new StringVariable());
        assertEquals("The binding \"widget.count\" cannot be used due to an incompatable data type.  Please use a different binding.",
                incompatible.doBinding());
        incompatible.bindInteger("size");
        incompatible.registerBinding("size", new StringVariable());
        // With a second incompatible name added, the message names widget.size as an HTML list
        // item.
        assertTrue(incompatible.doBinding().contains("<li>widget.size</li>"));
    }

    @Test
    void listSelectionFollowsAValueBoundAfterTheIdentifier() throws Exception {
        BindingExpressionTest.Model model = new BindingExpressionTest.Model();
        IntegerVariable index = model.put("index", new IntegerVariable());
        BindingContext page = new BindingContext(model, null);
        WidgetBindingRegistry registry = new WidgetBindingRegistry("widget.");
        page.addNamespace("widget.", registry);
        // The shown string is bound before the list exists, so the list's selection is only found
        // when doBinding runs.
        IModelString shown = UriString.bind(UriString.factory.parseUri("value:widget.list1.selection", true), page, null);
        ListBindingsAdapter list = new ListBindingsAdapter(null, null);
        list.bindLabels(UriEnumeration.factory.parseUri("a;b;c", true), page, null);
        list.bindIdentifier("list1", page, null);
        // The value binding comes after bindIdentifier has already put the list under the name
        // list1.
        list.bindValue(UriInteger.asValue.parseUri("value:index", false), page, null);
        assertNull(registry.doBinding());

        // Index 2 selects the third label of "a;b;c", which is "c".
        index.setInteger(2);
        assertEquals("c", shown.getString());
        // The type is the class name without its adapter suffix.
        assertEquals("list", list.getType());
    }
}
