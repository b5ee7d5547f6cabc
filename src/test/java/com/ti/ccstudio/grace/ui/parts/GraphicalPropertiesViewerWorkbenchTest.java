/*
 * Tests the viewer the way a host embeds it: a minimal host model, a managed form in a fresh
 * shell, and a context menu listener that adds host entries. Before each test, showViewer writes a
 * two-page definition to a temporary file and builds the viewer over it; after each test, close
 * disposes the viewer and then the shell. The tests cover the tabs and two-way binding, the menus
 * of edit controls and their display formats, a bare form page, and tab switches without a managed
 * form. A further test checks an included page whose path changes on another thread. The static
 * helpers show, click and find simulate menus and walk widget trees, and the other workbench tests
 * reuse them.
 */
package com.ti.ccstudio.grace.ui.parts;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.adapters.IProblemReport;
import com.ti.ccstudio.grace.databinding.IBind;
import com.ti.ccstudio.grace.databinding.IDataFormat;
import com.ti.ccstudio.grace.databinding.IDataFormatter;
import com.ti.ccstudio.grace.databinding.IModelBindingContext;
import com.ti.ccstudio.grace.databinding.IModelBoolean;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IModelEnumeration;
import com.ti.ccstudio.grace.databinding.IModelFloat;
import com.ti.ccstudio.grace.databinding.IModelInteger;
import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.StringVariable;
import com.ti.ccstudio.grace.internal.databinding.AbstractVariable;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.IHandler;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.ManagedForm;
import org.eclipse.ui.forms.widgets.FormText;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the viewer as a host does: its own model, a managed form, a context menu listener.
 */
public class GraphicalPropertiesViewerWorkbenchTest {

    /**
     * Each page holds one edit box bound to a guid of Model.values: name on page One, freq on page
     * Two.
     */
    private static final String PAGES = "<gep name=\"Device\" version=\"1\">\n"
            + " <page id=\"one\" name=\"One\">\n"
            + "  <control type=\"editbox\" value=\"value:name\" left=\"0\" top=\"0\" width=\"100\" height=\"22\"/>\n"
            + " </page>\n"
            + " <page id=\"two\" name=\"Two\">\n"
            + "  <control type=\"editbox\" value=\"value:freq\" left=\"0\" top=\"0\" width=\"100\" height=\"22\"/>\n"
            + " </page>\n"
            + "</gep>\n";

    /** The host's model: named strings, all writable, without problems or hover text. */
    static class Model implements IModelContext, IModelBindingContext, IProblemReport {
        /**
         * Maps each guid to its variable; bindString looks guids up here, so a guid that was never
         * put yields null.
         */
        final Map<String, IModelString> values = new HashMap<>();
        /**
         * One object serves as model context, binding context and problem report, so both context
         * factories return it.
         */
        public IModelBindingContext createBindingContext() { return this; }
        public IModelContext createDetailsModelContext(IModelString thisPointer) { return this; }
        public String getCurrentName() { return "device"; }
        /**
         * No hover text for any guid.
         */
        public String getHoverText(String guid) { return null; }
        public IProblemReport getProblemReport(String guid) { return this; }
        public boolean isWritable(IBind binding) { return true; }
        public void onHotLinkSelected(String guid, String label) { }
        public void addChangeListener(IModelChangedListener listener) { }
        public void removeChangeListener(IModelChangedListener listener) { }
        /**
         * Only string bindings exist; every other bind method returns null.
         */
        public IModelString bindString(String guid) { return values.get(guid); }
        public IModelBoolean bindBoolean(String guid) { return null; }
        public IModelInteger bindInteger(String guid) { return null; }
        public IModelInteger bindIndex(String guid) { return null; }
        public IModelFloat bindFloat(String guid) { return null; }
        public IModelEnumeration bindEnumeration(String guid) { return null; }
        public IHandler bindAction(String actionIdentifier) { return null; }
        public void setRadix(IModelString binding, int radix) { }
        public void onActivated(boolean active) { }
        /**
         * As its own problem report the model has no errors, no warnings and no message.
         */
        public boolean hasErrors() { return false; }
        public boolean hasWarnings() { return false; }
        public String getMessage() { return null; }
    }

    /** A number the model shows in decimal or in hex. */
    private static class Number extends AbstractVariable<IModelString> implements IModelString, IDataFormatter {
        /**
         * getString compares the current format with formats[0] by identity, so a format counts as
         * decimal only if it is that very instance.
         */
        final IDataFormat[] formats = { format("Decimal"), format("Hex") };
        IDataFormat format = formats[0];
        long value = 10;
        /**
         * With the starting value 10, decimal gives "10" and hex gives "0xa".
         */
        public String getString() { return format == formats[0] ? Long.toString(value) : "0x" + Long.toHexString(value); }
        /**
         * Long.decode accepts forms such as "10", "0xa" and "-5"; any other text throws
         * NumberFormatException before value changes or listeners are notified.
         */
        public void setString(String text) { value = Long.decode(text); notifyChangeListeners(); }
        public IDataFormat[] getDataFormats() { return formats; }
        public IDataFormat getFormat() { return format; }
        /**
         * Switching format notifies no listeners, although the hex test still sees the new text in
         * the control.
         */
        public void setFormat(IDataFormat format) { this.format = format; }

        /**
         * Each call builds a new instance whose name and description are the same string.
         */
        private static IDataFormat format(String name) {
            return new IDataFormat() {
                public String getName() { return name; }
                public String getDescription() { return name; }
            };
        }
    }

    private final Model model = new Model();
    /**
     * Kept as a field so the tests can read back what the viewer wrote into the model.
     */
    private final StringVariable name = new StringVariable();
    private Shell shell;
    private GraphicalPropertiesViewer viewer;

    @BeforeEach
    void showViewer(@TempDir Path dir) throws Exception {
        // Set before the viewer is built, so page One's edit box starts with Ada.
        name.setString("Ada");
        model.values.put("name", name);
        model.values.put("freq", new Number());
        // JUnit gives each test its own temporary directory, so each test gets its own page file.
        File pages = Files.writeString(dir.resolve("pages.xml"), PAGES).toFile();

        shell = new Shell(PlatformUI.getWorkbench().getDisplay());
        shell.setLayout(new FillLayout());
        ManagedForm form = new ManagedForm(shell);
        viewer = new GraphicalPropertiesViewer.Factory().createViewer();
        viewer.setManagedForm(form);
        viewer.setInput(pages, model);
        // Adds one entry named after the target guid plus the settings and additions group
        // markers.
        viewer.setContextMenuListener((manager, modelContext, guidProvider) -> {
            manager.add(new Action("Host " + guidProvider.getTargetGuid()) { });
            manager.add(new GroupMarker("settings"));
            manager.add(new GroupMarker("additions"));
        });
        // Built last, after the form, input and menu listener are set.
        viewer.createWidgets(form.getForm().getBody());
    }

    @AfterEach
    void close() {
        viewer.dispose();
        shell.dispose();
    }

    @Test
    void showsOneTabPerPageAndBindsTheShownPageBothWays() {
        // find walks the tree in preorder, so the tab buttons come back in page order.
        List<Button> tabs = find(viewer.getControl(), Button.class);
        assertEquals(List.of("One", "Two"), tabs.stream().map(Button::getText).toList());
        List<Text> texts = find(viewer.getControl(), Text.class);
        // Only the shown page's controls exist at first, so just page One's edit box is found.
        assertEquals(List.of("Ada"), texts.stream().map(Text::getText).toList());

        texts.get(0).setText("Bob");
        // DefaultSelection (Enter) commits the typed text to the bound variable.
        texts.get(0).notifyListeners(SWT.DefaultSelection, new Event());
        assertEquals("Bob", name.getString());

        // Selecting tab Two builds its page, and page One's edit box stays, so both texts are
        // found in page order.
        tabs.get(1).notifyListeners(SWT.Selection, new Event());
        assertEquals(List.of("Bob", "10"), find(viewer.getControl(), Text.class).stream().map(Text::getText).toList());
    }

    @Test
    void controlMenusHoldTheHostEntriesTheEditActionsAndTheDisplayFormats() {
        Text text = find(viewer.getControl(), Text.class).get(0);
        // Clearing the selection makes Cut and Copy disabled, as the first expected menu shows.
        text.setSelection(0);
        assertEquals(List.of("Host name", "Cut (off)", "Copy (off)", "Paste", "Select All"), show(text.getMenu()));
        click(text.getMenu(), "Select All");
        // Select All selects all three characters of Ada.
        assertEquals(3, text.getSelectionCount());
        assertEquals(List.of("Host name", "Cut", "Copy", "Paste", "Select All"), show(text.getMenu()));
        // In a read-only text, Cut and Paste are turned off, while Copy stays on because the
        // selection remains.
        text.setEditable(false);
        assertEquals(List.of("Host name", "Cut (off)", "Copy", "Paste (off)", "Select All"), show(text.getMenu()));

        find(viewer.getControl(), Button.class).get(1).notifyListeners(SWT.Selection, new Event());
        // Index 1, since page One's edit box is still in the tree ahead of page Two's.
        Text number = find(viewer.getControl(), Text.class).get(1);
        assertEquals(List.of("Host freq", "Display Format", "Cut (off)", "Copy (off)", "Paste", "Select All"),
                show(number.getMenu()));
        // Item 1 is the Display Format entry after the host entry, and its cascade holds one radio
        // item per data format.
        Menu formats = number.getMenu().getItem(1).getMenu();
        assertEquals(List.of("Decimal (on)", "Hex"), show(formats));
        click(formats, "Hex");
        // The value 10 in hex is 0xa, so the text changes without any model notification.
        assertEquals("0xa", number.getText());
    }

    @Test
    void showsABarePageWithoutATitle(@TempDir Path dir) throws Exception {
        // The file has no gep root, only an HTML form, and the viewer shows it as a single
        // FormText with no title.
        File page = Files.writeString(dir.resolve("note.xml"), "<html><body><form><p>Hello</p></form></body></html>").toFile();
        GraphicalPropertiesViewer bare = new GraphicalPropertiesViewer.Factory().createViewer();
        ManagedForm form = new ManagedForm(shell);
        List<String> titles = new ArrayList<>();
        bare.setManagedForm(form);
        bare.setInput(page, model);
        // Registered before createWidgets, so the one title event the viewer sends, an empty
        // title, is recorded.
        bare.setTitleChangeListener((title, pageTitle) -> titles.add(title));
        bare.createWidgets(form.getForm().getBody());
        assertEquals(List.of(""), titles);
        assertEquals(1, find(bare.getControl(), FormText.class).size());
        bare.dispose();
    }

    @Test
    void withoutAManagedFormTabSwitchesReachThePageChangeListener(@TempDir Path dir) throws Exception {
        // No managed form is set, and the viewer reports tab switches through the page change
        // listener.
        File pages = Files.writeString(dir.resolve("pages.xml"), PAGES).toFile();
        GraphicalPropertiesViewer plain = new GraphicalPropertiesViewer.Factory().createViewer();
        int[] changes = {0};
        plain.setInput(pages, model);
        plain.setPageChangeListener(() -> changes[0]++);
        plain.createWidgets(new Composite(shell, SWT.NONE));
        find(plain.getControl(), Button.class).get(1).notifyListeners(SWT.Selection, new Event());
        // One tab switch gives exactly one page change.
        assertEquals(1, changes[0]);
        assertEquals(List.of("Ada", "10"), find(plain.getControl(), Text.class).stream().map(Text::getText).toList());
        plain.dispose();
    }

    @Test
    void anIncludedPageFollowsItsPathSetOffTheUiThread(@TempDir Path dir) throws Exception {
        // Template of an included part whose single label text is %s, written once as A and once
        // as B.
        String part = "<gep name='Part' version='1'><page name='Part'><control type='label' label='%s' left='0' top='0' width='80' height='20'/></page></gep>";
        Files.writeString(dir.resolve("a.xml"), part.formatted("A"));
        Files.writeString(dir.resolve("b.xml"), part.formatted("B"));
        // The instance href value:part takes the included file's path from the model variable
        // part.
        File pages = Files.writeString(dir.resolve("pages.xml"),
                "<gep name='Device' version='1'><page id='one' name='One'><instance href='value:part'/></page></gep>").toFile();
        StringVariable path = new StringVariable();
        path.setString("a.xml");
        model.values.put("part", path);
        GraphicalPropertiesViewer including = new GraphicalPropertiesViewer.Factory().createViewer();
        ManagedForm form = new ManagedForm(shell);
        including.setManagedForm(form);
        including.setInput(pages, model);
        including.createWidgets(form.getForm().getBody());
        assertEquals(List.of("A"), labels(including));

        // The path is changed on another thread and joined, so the change has happened before the
        // wait starts.
        Thread host = new Thread(() -> path.setString("b.xml"));
        host.start();
        host.join();
        // Pumps the UI event queue for up to two seconds until the label reads B; when the queue
        // is empty it sleeps 10 ms rather than spinning.
        for (long end = System.currentTimeMillis() + 2000; !labels(including).equals(List.of("B")) && System.currentTimeMillis() < end;) {
            if (!shell.getDisplay().readAndDispatch()) {
                Thread.sleep(10);
            }
        }
        assertEquals(List.of("B"), labels(including));
        including.dispose();
    }

    private static List<String> labels(GraphicalPropertiesViewer viewer) {
        // Skips labels already disposed while the included page is swapped.
        return find(viewer.getControl(), Label.class).stream().filter(l -> !l.isDisposed()).map(Label::getText).toList();
    }

    /** Shows the menu, then lists its items, marked when disabled or checked. */
    static List<String> show(Menu menu) {
        // Sends Show first, as opening the menu would, so listeners that fill or enable items run
        // before they are read.
        menu.notifyListeners(SWT.Show, new Event());
        List<String> items = new ArrayList<>();
        for (MenuItem item : menu.getItems()) {
            // Separators are left out of the list.
            if ((item.getStyle() & SWT.SEPARATOR) == 0) {
                // Strips mnemonic ampersands and any accelerator after a tab, then marks the
                // state; for example a disabled "&Copy\tCtrl+C" becomes "Copy (off)".
                items.add(item.getText().replace("&", "").replaceAll("\t.*", "")
                        + (item.getEnabled() ? "" : " (off)") + (item.getSelection() ? " (on)" : ""));
            }
        }
        return items;
    }

    /**
     * Picks the first item whose text, minus ampersands, starts with label, so an accelerator
     * suffix does not stop a match; if no item matches, nothing happens.
     */
    static void click(Menu menu, String label) {
        for (MenuItem item : menu.getItems()) {
            if (item.getText().replace("&", "").startsWith(label)) {
                // Checks the item before firing Selection, so a radio or check listener reads it
                // as chosen.
                item.setSelection(true);
                item.notifyListeners(SWT.Selection, new Event());
                return;
            }
        }
    }

    /**
     * Depth-first preorder: the control itself comes before its children, and only Composites are
     * descended into.
     */
    public static <T extends Widget> List<T> find(Control control, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(control)) {
            found.add(type.cast(control));
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                found.addAll(find(child, type));
            }
        }
        return found;
    }
}
