/*
 * Builds a page of bound controls in a shell through GraphicalPropertiesViewer, backed by a model
 * that hands out the test's own string, boolean and integer variables, and checks that the values
 * flow both ways. showViewer sets the variables, writes PAGE to a temporary file and creates the
 * widgets. close disposes the viewer and the shell after each test. The tests change variables and
 * check the widgets with assertState, or fire selection and modify events on widgets and check the
 * variables. Others check GaugeWidget and JumperWidget directly: a listener that removes itself
 * during a notification, painting while disabled, and a rotated origin. find, from the sibling
 * test, collects the controls of a type under a root.
 */
package com.ti.ccstudio.grace.ui.parts;

import static com.ti.ccstudio.grace.ui.parts.GraphicalPropertiesViewerWorkbenchTest.find;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.ti.ccstudio.grace.databinding.BooleanVariable;
import com.ti.ccstudio.grace.databinding.IBind;
import com.ti.ccstudio.grace.databinding.IModelBoolean;
import com.ti.ccstudio.grace.databinding.IModelInteger;
import com.ti.ccstudio.grace.databinding.IntegerVariable;
import com.ti.ccstudio.grace.databinding.StringVariable;
import com.ti.ccstudio.grace.ui.widgets.AbstractGaugeWidget;
import com.ti.ccstudio.grace.ui.widgets.GaugeWidget;
import com.ti.ccstudio.grace.ui.widgets.JumperWidget;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.ManagedForm;
import org.eclipse.ui.forms.widgets.FormText;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Controls of several kinds bound to one model, through the viewer: the widgets show the model,
 * follow its changes, and user edits reach it.
 */
class BoundControlsWorkbenchTest {

    /**
     * Several controls share one variable: droplist, listbox and radiogroup all show index, and
     * spincontrol, gauge, progressbar and slider all show n, so one change must appear on each of
     * them; the last label follows the image drop list pick through widget.pick.selection.
     */
    private static final String PAGE = "<gep name=\"Device\" version=\"1\"><page id=\"one\" name=\"One\">\n"
            + "<control type='label' label='value:name' tooltip=\"value:'tip ' + name\" visible='value:on' left='0' top='0' width='80' height='20'/>\n"
            + "<control type='checkbox' label='On' value='value:on' enabled='value:edit' left='0' top='30' width='80' height='20'/>\n"
            + "<control type='droplist' labels='a;b;c' value='value:index' left='0' top='60' width='80' height='30'/>\n"
            + "<control type='listbox' labels='a;b;c' value='value:index' left='100' top='60' width='80' height='60'/>\n"
            + "<control type='radiogroup' label='Mode' labels='a;b;c' value='value:index' left='200' top='0' width='80' height='90'/>\n"
            + "<control type='spincontrol' value='value:n' minValue='1' maxValue='64' left='0' top='130' width='90' height='30'/>\n"
            + "<control type='gauge' value='value:n' minValue='0' maxValue='64' left='100' top='130' width='90' height='90'/>\n"
            + "<control type='progressbar' value='value:n' minValue='0' maxValue='64' left='200' top='130' width='90' height='20'/>\n"
            + "<control type='slider' value='value:n' minValue='10' maxValue='100' left='300' top='0' width='30' height='120'/>\n"
            + "<control type='infobox' value='value:info' left='0' top='230' width='200' height='40'/>\n"
            + "<control type='imagedroplist' id='pick' labels='a.png;b.png' value='value:pick' left='300' top='130' width='40' height='30'/>\n"
            + "<control type='label' label='value:widget.pick.selection' left='300' top='170' width='80' height='20'/>\n"
            + "</page></gep>\n";

    /** The host's model with typed values as well as strings. */
    static class Model extends GraphicalPropertiesViewerWorkbenchTest.Model {
        /**
         * Typed variables by name; a name that is not in the map gives null.
         */
        final Map<String, IBind> typed = new HashMap<>();
        public IModelBoolean bindBoolean(String guid) { return (IModelBoolean) typed.get(guid); }
        public IModelInteger bindInteger(String guid) { return (IModelInteger) typed.get(guid); }
        /**
         * Index bindings are served by the same integer variables as integer bindings.
         */
        public IModelInteger bindIndex(String guid) { return bindInteger(guid); }
    }

    private final Model model = new Model();
    private final StringVariable name = new StringVariable();
    private final StringVariable info = new StringVariable();
    private final BooleanVariable on = new BooleanVariable();
    private final BooleanVariable edit = new BooleanVariable();
    private final IntegerVariable index = new IntegerVariable();
    private final IntegerVariable n = new IntegerVariable();
    private Shell shell;
    private GraphicalPropertiesViewer viewer;

    @BeforeEach
    void showViewer(@TempDir Path dir) throws Exception {
        name.setString("Ada");
        on.setBoolean(true);
        edit.setBoolean(true);
        index.setInteger(1);
        // 48 lies within every numeric control's range and is a simple fraction of 64 for the
        // gauge.
        n.setInteger(48);
        model.values.put("name", name);
        info.setString("<p>Some <b>news</b></p>");
        model.values.put("info", info);
        // on, edit, index and n go into typed, while name and info sit in the string values
        // inherited from the base model.
        model.typed.putAll(Map.of("on", on, "edit", edit, "index", index, "n", n));
        File pages = Files.writeString(dir.resolve("pages.xml"), PAGE).toFile();

        shell = new Shell(PlatformUI.getWorkbench().getDisplay());
        shell.setLayout(new FillLayout());
        ManagedForm form = new ManagedForm(shell);
        // The managed form is set first, then the input file and model, and only then are the
        // widgets created in the form's body.
        viewer = new GraphicalPropertiesViewer.Factory().createViewer();
        viewer.setManagedForm(form);
        viewer.setInput(pages, model);
        viewer.createWidgets(form.getForm().getBody());
        // The shell is opened at a fixed size, so the controls are realized before the tests read
        // them.
        shell.setSize(400, 300);
        shell.open();
    }

    @AfterEach
    void close() {
        viewer.dispose();
        shell.dispose();
    }

    @Test
    void widgetsShowTheModelAndFollowItsChanges() throws InterruptedException {
        // The starting state: label Ada, visible and checked, check box enabled, selection index
        // 1, number 48.
        assertState("Ada", true, true, 1, 48);
        // the image list that others follow through its selection starts on its first item
        assertEquals(1, find(viewer.getControl(), Label.class).stream().filter(l -> "a.png".equals(l.getText())).count());
        // building the page leaves the model alone (the spin control's minimum clamped its 0 to 1
        // and wrote that)
        assertEquals(48, n.getInteger());
        // the radio buttons have no background colour of their own, on which GTK draws no
        // selection mark: clearing it leaves the selected button as it was
        Button b = radios().get(1);
        // The pixels of the middle radio button, which is the selected one at index 1.
        byte[] shown = print(b);
        b.setBackground(null);
        // The capture must be identical after the background is cleared, so the selection mark is
        // still drawn.
        assertArrayEquals(shown, print(b));

        name.setString("Bob");
        on.setBoolean(false);
        edit.setBoolean(false);
        index.setInteger(2);
        n.setInteger(16);
        // edit false disables the check box, on false hides the label and clears the check, and
        // index and n move every control bound to them.
        assertState("Bob", false, false, 2, 16);
        on.setBoolean(true);
        // Changing on alone changes the label's visibility and the check, while the check box
        // stays disabled.
        assertState("Bob", true, false, 2, 16);
        index.setInteger(-1);
        // With index -1, no list item, combo item or radio button is selected.
        assertState("Bob", true, false, -1, 16);

        FormText box = find(viewer.getControl(), FormText.class).get(0);
        // The preferred size of the info box while it shows the markup.
        Point withText = box.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
        info.setString("");
        // Emptying the info text changes the box's preferred size, so the FormText follows its
        // value.
        assertNotEquals(withText, box.computeSize(SWT.DEFAULT, SWT.DEFAULT, true));
    }

    @Test
    void userEditsReachTheModel() {
        Button check = find(viewer.getControl(), Button.class).stream().filter(b -> "On".equals(b.getText())).findFirst().get();
        check.setSelection(false);
        // setSelection alone sends no event; the Selection notification is what carries the change
        // to the model.
        check.notifyListeners(SWT.Selection, new Event());
        assertFalse(on.getBoolean());

        Combo combo = find(viewer.getControl(), Combo.class).get(0);
        combo.select(0);
        combo.notifyListeners(SWT.Selection, new Event());
        // Picking the first combo item sets index to 0.
        assertEquals(0, index.getInteger());

        Button c = radios().get(2);
        c.setSelection(true);
        c.notifyListeners(SWT.Selection, new Event());
        // Selecting the third radio button sets index to 2, and the list box, bound to the same
        // index, follows it.
        assertEquals(2, index.getInteger());
        assertEquals(2, find(viewer.getControl(), org.eclipse.swt.widgets.List.class).get(0).getSelectionIndex());

        Scale scale = find(viewer.getControl(), Scale.class).get(0);
        scale.setSelection(80);
        scale.notifyListeners(SWT.Selection, new Event());
        // A scale position of 80 gives n 30: the vertical slider is mirrored within 10 to 100, and
        // 110 minus 80 is 30.
        assertEquals(30, n.getInteger());

        Spinner spinner = find(viewer.getControl(), Spinner.class).get(0);
        spinner.setSelection(20);
        spinner.notifyListeners(SWT.Modify, new Event());
        // The spinner reports its edits through a Modify event rather than Selection.
        assertEquals(20, n.getInteger());
        // The progress bar, bound to the same n, follows the spinner's edit.
        assertEquals(20, find(viewer.getControl(), ProgressBar.class).get(0).getSelection());
    }

    @Test
    void aValueListenerMayRemoveItselfWhileOthersAreNotified() {
        List<String> calls = new ArrayList<>();
        // The gauge and the jumper are made directly on the shell, outside the viewer.
        GaugeWidget gauge = new GaugeWidget(shell, SWT.NONE);
        // This listener removes itself during the first notification, and the listener added after
        // it must still be notified that same time.
        gauge.addValueChangedListener(new AbstractGaugeWidget.IValueChangedListener() {
            public void onValueChanged() { calls.add("gauge once"); gauge.removeValueChangedListener(this); }
        });
        gauge.addValueChangedListener(() -> calls.add("gauge"));
        gauge.setValue(0.5f);
        gauge.setValue(0.25f);
        JumperWidget jumper = new JumperWidget(shell, SWT.NONE);
        jumper.addValueChangedListener(new JumperWidget.IValueChangedListener() {
            public void onValueChanged() { calls.add("jumper once"); jumper.removeValueChangedListener(this); }
        });
        jumper.addValueChangedListener(() -> calls.add("jumper"));
        jumper.setChecked(true);
        jumper.setChecked(false);
        // Each one-time listener ran only on the first change, and the other listener ran on both.
        assertEquals(List.of("gauge once", "gauge", "gauge", "jumper once", "jumper", "jumper"), calls);
    }

    @Test
    void aJumperPaintsDisabledAndFollowsANewRotatedSize() {
        // The subclass exposes the protected getRotatedPosition.
        class Jumper extends JumperWidget {
            Jumper() { super(shell, SWT.NONE); }
            Point origin() { return getRotatedPosition(new Point(0, 0)); }
        }
        Jumper jumper = new Jumper();
        jumper.setChecked(true);
        jumper.setEnabled(false);
        // A quarter turn of content 100 wide and 50 high, painted while disabled.
        jumper.setRotate((float) (Math.PI / 2), false, false, 100, 50);
        paint(jumper); // without setInactiveForeground
        // After the quarter turn, the origin lands at (0, 100).
        assertEquals(new Point(0, 100), jumper.origin());
        // the same turn of a smaller content moves its origin
        jumper.setRotate((float) (Math.PI / 2), false, false, 60, 30);
        paint(jumper);
        // With content 60 by 30 the same turn puts the origin at (0, 60), so a later setRotate
        // recomputes it from the new size.
        assertEquals(new Point(0, 60), jumper.origin());
    }

    /** Paints control into an image; a failure is thrown, not only logged by the workbench. */
    private static void paint(Control control) {
        Display display = control.getDisplay();
        // The workbench's handler is kept here and put back in finally.
        Consumer<RuntimeException> logged = display.getRuntimeExceptionHandler();
        // Rethrowing makes any exception during painting fail the test.
        display.setRuntimeExceptionHandler(e -> { throw e; });
        Image image = new Image(display, 100, 100);
        Event event = new Event();
        event.gc = new GC(image);
        // The event carries a 100 by 100 area, the size of the image.
        event.width = event.height = 100;
        try {
            control.notifyListeners(SWT.Paint, event);
        } finally {
            display.setRuntimeExceptionHandler(logged);
            event.gc.dispose();
            image.dispose();
        }
    }

    /**
     * text is both the label's text and the end of its tooltip, and on drives both the label's
     * visibility and the check box's state.
     */
    private void assertState(String text, boolean on, boolean edit, int selection, int number) {
        Control root = viewer.getControl();
        Label label = find(root, Label.class).stream().filter(l -> text.equals(l.getText())).findFirst().get();
        assertEquals(on, label.getVisible());
        // The tooltip built from the expression 'tip ' + name is read from the label's TIP_TEXT
        // data.
        assertEquals("tip " + text, label.getData("TIP_TEXT"));
        Button check = find(root, Button.class).stream().filter(b -> "On".equals(b.getText())).findFirst().get();
        assertEquals(on, check.getSelection());
        assertEquals(edit, check.getEnabled());
        assertEquals(selection, find(root, Combo.class).get(0).getSelectionIndex());
        assertEquals(selection, find(root, org.eclipse.swt.widgets.List.class).get(0).getSelectionIndex());
        // For a selection from 0 to 2 exactly one radio button is on; for -1 none is.
        assertEquals(List.of(selection == 0, selection == 1, selection == 2), radios().stream().map(Button::getSelection).toList());
        assertEquals(number, find(root, Spinner.class).get(0).getSelection());
        // The gauge shows n as a fraction of its maximum of 64; for example, 48 gives 0.75.
        assertEquals(number / 64f, find(root, GaugeWidget.class).get(0).getValue());
        // a horizontal bar is not mirrored: at 1 of 64 it once showed 63
        assertEquals(number, find(root, ProgressBar.class).get(0).getSelection());
        // a vertical slider is mirrored within its range, 10 to 100
        assertEquals(110 - number, find(root, Scale.class).get(0).getSelection());
    }

    private List<Button> radios() {
        // The radio group is the first Group on the page, and its buttons are the radio buttons.
        return find(find(viewer.getControl(), Group.class).get(0), Button.class);
    }

    /** The pixels of control, printed once the display has settled. */
    private static byte[] print(Control control) throws InterruptedException {
        // Runs the event loop for 500 ms, sleeping 10 ms whenever it is idle, so pending paints
        // finish before the capture.
        for (long end = System.currentTimeMillis() + 500; System.currentTimeMillis() < end;) {
            if (!control.getDisplay().readAndDispatch()) {
                Thread.sleep(10);
            }
        }
        // The image has the control's current size.
        Image image = new Image(control.getDisplay(), control.getSize().x, control.getSize().y);
        GC gc = new GC(image);
        control.print(gc);
        gc.dispose();
        ImageData data = image.getImageData();
        image.dispose();
        // The raw pixel bytes, which the caller compares byte for byte.
        return data.data;
    }
}
