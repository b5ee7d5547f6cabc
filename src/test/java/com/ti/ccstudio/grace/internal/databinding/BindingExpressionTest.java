/*
 * Parses binding expressions with the Uri* factories, binds them to a BindingContext over a
 * guid-keyed Model, and checks their values before and after the variables underneath change. The
 * tests cover each operator family, literal texts and how they print back, a slider value that is
 * rebound to another variable at run time, and the exact messages of parse errors. Read-only
 * parses admit operators and functions, while read/write parses are checked to refuse them but to
 * write through unary ~.
 */
package com.ti.ccstudio.grace.internal.databinding;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.ccstudio.grace.data.RelativeToFileLocator;
import com.ti.ccstudio.grace.databinding.BooleanVariable;
import com.ti.ccstudio.grace.databinding.FloatVariable;
import com.ti.ccstudio.grace.databinding.IBind;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelBindingContext;
import com.ti.ccstudio.grace.databinding.IModelBoolean;
import com.ti.ccstudio.grace.databinding.IModelEnumeration;
import com.ti.ccstudio.grace.databinding.IModelFloat;
import com.ti.ccstudio.grace.databinding.IModelInteger;
import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.IntegerVariable;
import com.ti.ccstudio.grace.databinding.ListVariable;
import com.ti.ccstudio.grace.databinding.StringVariable;
import com.ti.ccstudio.grace.databinding.UriParseException;
import com.ti.ccstudio.grace.internal.adapters.SliderBindingsAdapter;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;

import org.eclipse.core.commands.IHandler;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

public class BindingExpressionTest {

    /** The model side a host hands in through IModelContext.createBindingContext: values by guid. */
    public static class Model implements IModelBindingContext {
        /**
         * Values by guid; putting a guid twice keeps the later value.
         */
        final HashMap<String, IBind> values = new HashMap<>();

        /**
         * Returns the value so a test keeps a typed reference to the variable it stored.
         */
        public <T extends IBind> T put(String guid, T value) {
            values.put(guid, value);
            return value;
        }

        /**
         * Gives null for an unknown guid and for a value of the wrong type, so bindBoolean on an
         * integer variable finds nothing.
         */
        private <T> T get(String guid, Class<T> type) {
            IBind value = values.get(guid);
            return type.isInstance(value) ? type.cast(value) : null;
        }

        public IModelString bindString(String guid) { return get(guid, IModelString.class); }
        public IModelBoolean bindBoolean(String guid) { return get(guid, IModelBoolean.class); }
        public IModelInteger bindInteger(String guid) { return get(guid, IModelInteger.class); }
        public IModelInteger bindIndex(String guid) { return get(guid, IModelInteger.class); }
        public IModelFloat bindFloat(String guid) { return get(guid, IModelFloat.class); }
        public IModelEnumeration bindEnumeration(String guid) { return get(guid, IModelEnumeration.class); }
        /**
         * No actions: bindAction always gives null, and setRadix and onActivated do nothing.
         */
        public IHandler bindAction(String id) { return null; }
        public void setRadix(IModelString binding, int radix) { }
        public void onActivated(boolean active) { }
    }

    @TempDir
    Path dir;

    @Test
    void everyOperatorFamilyEvaluatesAndFollowsItsOperands() throws Exception {
        Model model = new Model();
        IntegerVariable x = model.put("x", new IntegerVariable());
        IntegerVariable y = model.put("y", new IntegerVariable());
        IntegerVariable z = model.put("z", new IntegerVariable());
        FloatVariable f = model.put("f", new FloatVariable());
        BooleanVariable a = model.put("a", new BooleanVariable());
        BooleanVariable b = model.put("b", new BooleanVariable());
        BooleanVariable c = model.put("c", new BooleanVariable());
        StringVariable s = model.put("s", new StringVariable());
        StringVariable name = model.put("name", new StringVariable());
        ListVariable list = model.put("list", new ListVariable());
        x.setInteger(10); y.setInteger(5); z.setInteger(2); f.setFloat(3); a.setBoolean(true);
        s.setString("on"); name.setString("f.txt"); list.setEnumeratedValues(new java.util.ArrayList<>(Arrays.asList("p", "q")));
        // exists(name) finds f.txt beside page.xml, in dir, through the file locator, so the file
        // is created there.
        Files.createFile(dir.resolve("f.txt"));
        IBindingContext ctx = new BindingContext(model, new RelativeToFileLocator(dir.resolve("page.xml").toFile()));

        int[] told = {0};
        // Only arith gets a change callback, and told counts its calls. x - (y - z) * 2 is 10 - 3
        // * 2 = 4, multiplying before subtracting.
        IModelInteger arith = UriInteger.bind(UriInteger.asReadOnly.parseUri("value:x - (y - z) * 2", true), ctx, () -> told[0]++);
        // -y % 3 + x / 4 is -5 % 3 = -2 plus 10 / 4 = 2, giving 0 with integer division.
        IModelInteger mixed = UriInteger.asReadOnly.parseUri("value:-y % 3 + x / 4", true).bind(ctx);
        IModelInteger nested = UriInteger.asReadOnly.parseUri("value:x - ((y - z) * 2)", true).bind(ctx);
        IModelInteger not = UriInteger.asReadOnly.parseUri("value:~x", true).bind(ctx);
        IModelInteger choice = UriInteger.asReadOnly.parseUri("value:a ? x : 0", true).bind(ctx);
        // 3 * 2.0 - (3 + 1.0) / 2 = 6 - 2 = 4.0; with f at 5 it is 10 - 3 = 7.0.
        IModelFloat real = UriFloat.asReadOnly.parseUri("value:f * 2.0 - (f + 1.0) / 2", true).bind(ctx);
        // true && (false || !false) is true; once c is true it becomes true && (false || false),
        // which is false.
        IModelBoolean logic = UriBoolean.factory.parseUri("value:a && (b || !c)", true).bind(ctx);
        IModelBoolean equal = UriBoolean.factory.parseUri("value:s == 'on'", true).bind(ctx);
        IModelBoolean unequal = UriBoolean.factory.parseUri("value:s != 'on'", true).bind(ctx);
        // Reads true while the file named by name exists, so renaming to g.txt, which is never
        // created, turns it false.
        IModelBoolean exists = UriBoolean.factory.parseUri("value:exists(name)", true).bind(ctx);
        IModelString text = UriString.factory.parseUri("value:a ? '<' + s + '>' : 'none'", true).bind(ctx);
        // Braces hold literal choices separated by semicolons, kept in order.
        IModelEnumeration literals = UriEnumeration.factory.parseUri("value:{a;b;c}", true).bind(ctx);
        IModelEnumeration listed = UriEnumeration.factory.parseUri("value:list", true).bind(ctx);

        assertEquals(4, arith.getInteger());
        assertEquals(0, mixed.getInteger());
        assertEquals(4, nested.getInteger());
        assertEquals(~10, not.getInteger());
        assertEquals(10, choice.getInteger());
        assertEquals(4.0, real.getFloat());
        assertTrue(logic.getBoolean());
        assertTrue(equal.getBoolean());
        assertFalse(unequal.getBoolean());
        assertTrue(exists.getBoolean());
        assertEquals("<on>", text.getString());
        assertEquals(Arrays.asList("a", "b", "c"), literals.getEnumeratedValues());
        // An index past the last choice, 3 of three, gives the empty string rather than an
        // exception.
        assertEquals("", literals.getGuid(3));
        // The list variable's second value q comes back as the guid at index 1.
        assertEquals("q", listed.getGuid(1));

        // Changing z, inside the parentheses, calls arith's callback once and recomputes 10 - (5 -
        // 4) * 2 = 8.
        z.setInteger(4);
        assertEquals(1, told[0]);
        assertEquals(8, arith.getInteger());
        x.setInteger(12); f.setFloat(5); c.setBoolean(true); s.setString("off"); name.setString("g.txt");
        assertEquals(~12, not.getInteger());
        assertEquals(7.0, real.getFloat());
        assertFalse(logic.getBoolean());
        assertFalse(equal.getBoolean());
        assertTrue(unequal.getBoolean());
        assertFalse(exists.getBoolean());
        assertEquals("<off>", text.getString());
        a.setBoolean(false);
        assertEquals(0, choice.getInteger());
        assertEquals("none", text.getString());
        // Read/write bindings write through a unary operator.
        UriInteger.asValue.parseUri("value:~x", false).bind(ctx).setInteger(5);
        // Writing 5 through ~x stores ~5, since ~ is its own inverse.
        assertEquals(~5, x.getInteger());
    }

    @Test
    void literalsKeepTheirTextAndWriteItBack() throws Exception {
        // An empty model with no locator: none of these texts reads a guid or a file.
        IBindingContext ctx = new BindingContext(new Model(), null);
        // A label with a colon is no URI; a quoted URI stays text.
        assertEquals("Frequency: 8 MHz", UriString.create("Frequency: 8 MHz").bind(ctx).getString());
        // A quoted URI becomes a string literal, whose text form carries the literal: prefix, as
        // the next line checks.
        assertEquals("value:x", UriString.factory.parseUri("value:'value:x'", true).bind(ctx).getString());
        assertEquals("literal:value:x", UriString.factory.parseUri("value:'value:x'", true).toString());
        // Plain numbers parse as literals for read/write bindings and print as written.
        assertEquals("-5", UriInteger.asValue.parseUri("-5", false).toString());
        assertEquals("2.5", UriFloat.asValue.parseUri("2.5", false).toString());
        // Printing puts single spaces around binary operators, so x+1 comes back as x + 1.
        assertEquals("value:x + 1", UriInteger.asReadOnly.parseUri("value:x+1", true).toString());
    }

    @Test
    void sliderValueTextRebindsAndKeepsTheWidgetListening() throws Exception {
        Model model = new Model();
        IntegerVariable x = model.put("x", new IntegerVariable());
        IntegerVariable y = model.put("y", new IntegerVariable());
        y.setInteger(7);
        IBindingContext ctx = new BindingContext(model, null);
        SliderBindingsAdapter slider = new SliderBindingsAdapter(null, null);
        int[] told = {0};
        slider.bindValue(UriInteger.asValue.parseUri("value:x", false), ctx, () -> told[0]++);

        // The new text rebinds the value to y, so the selection shows 7, a change to y tells the
        // widget once and a change to x no longer does.
        slider.setvalue("y");
        assertEquals(7, slider.getSelection());
        y.setInteger(8);
        assertEquals(1, told[0]);
        x.setInteger(1);
        assertEquals(1, told[0]);
        // Text that does not parse leaves the binding and the text shown as they were.
        slider.setvalue("y + 1");
        // y + 1 is a binary expression, which read/write bindings refuse as the parse error tests
        // show, so the text and the selection stay at y and 8.
        assertEquals("y", slider.getvalue());
        assertEquals(8, slider.getSelection());
    }

    /**
     * Requires the parse to throw UriParseException and gives its message, so each case below
     * compares the wording.
     */
    private static String error(Executable parse) {
        return assertThrows(UriParseException.class, parse).getMessage();
    }

    @Test
    void parseErrorsTellWhatWasExpected() {
        assertEquals("Empty param", error(() -> UriString.factory.parseUri("value:", true)));
        assertEquals("Unexpected white space was found in the following expression \"a b\"."
                + "  To be honest, I was expecting an operator, or something other than blank.",
                error(() -> UriString.factory.parseUri("value:a b", true)));
        assertEquals("To be honest, I was expecting to find a terminating ')' parenthesis after \"(x + 1\".",
                error(() -> UriInteger.asReadOnly.parseUri("value:(x + 1", true)));
        assertTrue(error(() -> UriString.factory.parseUri("value:'abc", true))
                .endsWith("To be honest, I was expecting to find a terminating single quote after \"'abc\"."));
        // 12x starts like a number, so it is reported as a bad integer rather than read as a name.
        assertEquals("To be honest, I was expecting \"12x\" to be an integer",
                error(() -> UriInteger.asReadOnly.parseUri("value:12x", true)));
        assertTrue(error(() -> UriInteger.asReadOnly.parseUri("value:x#2", true))
                .startsWith("Unexpected character '#' was found.  If this was suppose to be an operator, it is not supported"));
        // The same + that read-only parses accept is refused for a read/write value, and so is a
        // function call in the next case.
        assertEquals("The '+' operator is not allowed here.  You cannot use binary operators to bind read/write properties.",
                error(() -> UriInteger.asValue.parseUri("value:x + 1", false)));
        assertEquals("The 'exists()' function is not allowed here.  You cannot use function calls to bind read/write properties.",
                error(() -> UriBoolean.factory.parseUri("value:exists(name)", false)));
        assertTrue(error(() -> UriString.factory.parseUri("value:? 'a' : 'b'", true))
                .startsWith("I found a '?' operator but nothing in front of it."));
    }
}
