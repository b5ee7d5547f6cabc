/*
 * Tests what a shown page sends back to the host and the user. Link clicks and actions reach the
 * model, file links open an editor at the labelled line, problems and rejected edits show as
 * decorations that ESC reverts, and model hover text appears in tips with F1 help. showViewer
 * creates the workspace project feedback with the page file and part.txt if it is absent. It then
 * builds the viewer over the file's location in an opened shell. The model records each link and
 * action in calls, and decoration reads an adapter's private field by reflection.
 */
package com.ti.ccstudio.grace.ui.parts;

import static com.ti.ccstudio.grace.ui.parts.GraphicalPropertiesViewerWorkbenchTest.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.ccstudio.grace.adapters.IProblemReport;
import com.ti.ccstudio.grace.databinding.StringVariable;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.widgets.HoverHandler;
import com.ti.ccstudio.grace.ui.widgets.IHoverTextHandler;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TypedListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.ManagedForm;
import org.eclipse.ui.forms.widgets.FormText;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Links, problem decorations and hover help of a shown page, over a host model that records what
 * reaches it.
 */
class PageFeedbackWorkbenchTest {

    /**
     * Two edit boxes, an infobox whose escaped value is a form with ref, action, value and file
     * links, and two buttons, one with a ref link and a page, and one with a file link.
     */
    private static final String PAGES = "<gep name=\"Device\" version=\"1\"><page id=\"one\" name=\"One\">\n"
            + "<control type=\"editbox\" value=\"value:freq\" left=\"20\" top=\"0\" width=\"100\" height=\"22\"/>\n"
            + "<control type=\"editbox\" value=\"value:name\" left=\"20\" top=\"30\" width=\"100\" height=\"22\"/>\n"
            + "<control type=\"infobox\" value=\"&lt;form&gt;&lt;p&gt;&lt;a href='ref:uart0'&gt;UART&lt;/a&gt;"
            + " &lt;a href='action:reset'&gt;Reset&lt;/a&gt; &lt;a href='value:target'&gt;Target&lt;/a&gt;"
            + " &lt;a href='file:part.txt'&gt;part.txt, line 3&lt;/a&gt;&lt;/p&gt;&lt;/form&gt;\""
            + " left=\"20\" top=\"60\" width=\"300\" height=\"40\"/>\n"
            + "<control type=\"pushbutton\" label=\"Pins\" link=\"ref:uart0\" page=\"Pins\" left=\"20\" top=\"110\" width=\"80\" height=\"24\"/>\n"
            + "<control type=\"pushbutton\" label=\"Part\" link=\"file:part.txt\" left=\"120\" top=\"110\" width=\"80\" height=\"24\"/>\n"
            + "</page></gep>\n";

    /**
     * Link and action calls in the order the model received them.
     */
    private final List<String> calls = new ArrayList<>();

    /** Records links and actions; "name" has a warning and every value a hover text. */
    private final GraphicalPropertiesViewerWorkbenchTest.Model model = new GraphicalPropertiesViewerWorkbenchTest.Model() {
        // Records the guid and label, for example "uart0 UART".
        public void onHotLinkSelected(String guid, String label) { calls.add(guid + " " + label); }
        public String getHoverText(String guid) { return "About " + guid; }
        public IHandler bindAction(String id) {
            return new AbstractHandler() {
                public Object execute(ExecutionEvent event) { calls.add("run " + id); return null; }
            };
        }
        public IProblemReport getProblemReport(String guid) {
            // Each guid except name reports through the model itself, which has no problems; name
            // gets a warning.
            return !guid.equals("name") ? this : new IProblemReport() {
                public boolean hasErrors() { return false; }
                public boolean hasWarnings() { return true; }
                public String getMessage() { return "Name is too long"; }
            };
        }
    };

    private Shell shell;
    private ManagedForm form;
    private GraphicalPropertiesViewer viewer;

    @BeforeEach
    void showViewer() throws Exception {
        // Long.decode makes "x" throw NumberFormatException, whose message becomes the error
        // decoration's text.
        model.values.put("freq", new StringVariable() { // a number: rejects other text
            public void setString(String text) { super.setString(Long.decode(text).toString()); }
        });
        model.values.put("target", new StringVariable());
        model.values.put("name", new StringVariable());
        // Set after every variable is in the map, so each binding starts with a value.
        model.values.get("freq").setString("10");
        model.values.get("target").setString("uart1");
        model.values.get("name").setString("Ada");

        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("feedback");
        // The workspace keeps the project between tests, so the project and its files are created
        // only on the first run.
        if (!project.exists()) {
            project.create(null);
            project.open(null);
            project.getFile("part.txt").create(new ByteArrayInputStream("a\nb\nc\nd\n".getBytes()), true, null);
            project.getFile("pages.xml").create(new ByteArrayInputStream(PAGES.getBytes()), true, null);
        }
        IFile pages = project.getFile("pages.xml");

        shell = new Shell(PlatformUI.getWorkbench().getDisplay());
        shell.setLayout(new FillLayout());
        form = new ManagedForm(shell);
        viewer = new GraphicalPropertiesViewer.Factory().createViewer();
        viewer.setManagedForm(form);
        // The viewer gets a plain file at the workspace file's location on disk.
        viewer.setInput(pages.getLocation().toFile(), model);
        viewer.createWidgets(form.getForm().getBody());
        // The shell is sized and opened so the page is on screen for the focus, hover and tip
        // steps.
        shell.setSize(400, 300);
        shell.open();
    }

    @AfterEach
    void close() {
        viewer.dispose();
        shell.dispose();
        page().closeAllEditors(false);
    }

    @Test
    void linksReachTheModelAndFileLinksOpenTheEditorAtTheLabelsLine() {
        // The Part button's file link names no page and opens part.txt in an editor.
        button("Part").notifyListeners(SWT.Selection, new Event()); // a control's file link without page
        assertEquals("part.txt", page().getActiveEditor().getTitle());
        FormText links = find(viewer.getControl(), FormText.class).get(0);
        // Four rounds of Tab then Enter reach each link in turn: UART (ref), Reset (action),
        // Target, whose value uart1 is passed as the guid, and the file link.
        for (int i = 0; i < 4; i++) {
            Event next = new Event();
            next.detail = SWT.TRAVERSE_TAB_NEXT;
            links.notifyListeners(SWT.Traverse, next);
            links.notifyListeners(SWT.KeyDown, key('\r', SWT.CR));
        }
        // The button's link guid goes with its label Pins, not with its page attribute.
        button("Pins").notifyListeners(SWT.Selection, new Event());

        assertEquals(List.of("uart0 UART", "run reset", "uart1 Target", "uart0 Pins"), calls);
        assertEquals("part.txt", page().getActiveEditor().getTitle());
        StyledText source = (StyledText) page().getActiveEditor().getAdapter(Control.class);
        assertEquals(2, source.getLineAtOffset(source.getCaretOffset()));
    }

    @Test
    void invalidEditsAndModelProblemsAreDecoratedAndEscRevertsTheEdit() throws Exception {
        Text freq = text("10");
        ControlDecoration warning = decoration(text("Ada"));
        assertTrue(warning.isVisible());
        assertEquals("Name is too long", warning.getDescriptionText());
        assertSame(image(FieldDecorationRegistry.DEC_WARNING), warning.getImage());

        // A key press followed by the new text makes an edit pending, so the form reports dirty.
        freq.notifyListeners(SWT.KeyDown, key('x', 'x'));
        freq.setText("x");
        assertTrue(form.isDirty());
        // Enter commits, Long.decode rejects "x", and the error decoration shows the exception
        // message.
        freq.notifyListeners(SWT.DefaultSelection, new Event());
        ControlDecoration error = decoration(freq);
        assertTrue(error.isVisible());
        assertEquals("For input string: \"x\"", error.getDescriptionText());
        assertSame(image(FieldDecorationRegistry.DEC_ERROR), error.getImage());
        // Runs queued events until the queue is empty.
        while (shell.getDisplay().readAndDispatch()) {
            // lets the error handler take focus and wait for ESC
        }
        // The rejected text stays in the control instead of being replaced.
        assertEquals("x", freq.getText());

        // ESC restores the model's value, hides the error and leaves the form clean.
        freq.notifyListeners(SWT.KeyDown, key(SWT.ESC, SWT.ESC));
        assertEquals("10", freq.getText());
        assertFalse(error.isVisible());
        assertFalse(form.isDirty(), "ESC leaves no pending edit");
    }

    @Test
    void hoverTextFromTheModelShowsInTheTipAndF1OpensTheHelpWindow() {
        Text name = text("Ada");
        // The hover text from getHoverText is stored on the control under TIP_TEXT.
        assertEquals("About name", name.getData("TIP_TEXT"));
        name.notifyListeners(SWT.MouseHover, new Event());
        // The tip is the visible child shell that holds a FormText.
        Shell tip = Arrays.stream(shell.getShells()).filter(s -> s.isVisible()
                && !find(s, FormText.class).isEmpty()).findFirst().get();

        // A help handler is set straight into the control's data, and F1 (SWT.Help) closes the tip
        // and opens a window showing its text.
        name.setData("TIP_HELPTEXTHANDLER", (IHoverTextHandler) () -> "More about the name");
        name.notifyListeners(SWT.Help, new Event());
        assertTrue(tip.isDisposed());
        // Collects the label texts of every child shell, so only the help window's single label
        // remains.
        List<String> windows = Arrays.stream(shell.getShells()).flatMap(s -> find(s, Label.class).stream())
                .map(Label::getText).toList();
        assertEquals(List.of("More about the name"), windows);

        // a handler disposed while its tip shows leaves the hovered control to the page
        HoverHandler handler = new HoverHandler(shell);
        handler.activateHoverHelp(name);
        name.notifyListeners(SWT.MouseHover, new Event());
        // Disposing the handler while its tip shows must not dispose the control it watched.
        handler.dispose();
        assertFalse(name.isDisposed());
    }

    private Button button(String text) {
        // First button whose text is exactly text; get throws NoSuchElementException when there is
        // none.
        return find(viewer.getControl(), Button.class).stream().filter(b -> b.getText().equals(text)).findFirst().get();
    }

    private Text text(String text) {
        return find(viewer.getControl(), Text.class).stream().filter(t -> t.getText().equals(text)).findFirst().get();
    }

    private static Event key(int character, int keyCode) {
        Event event = new Event();
        // The int is cast to char, so SWT.ESC and '\r' fit in the same parameter.
        event.character = (char) character;
        event.keyCode = keyCode;
        return event;
    }

    private static Image image(String id) {
        // The registry's shared image, so the decorations can be compared with assertSame.
        return FieldDecorationRegistry.getDefault().getFieldDecoration(id).getImage();
    }

    /** The error/warning decoration of the adapter that listens to the text. */
    private static ControlDecoration decoration(Text text) throws ReflectiveOperationException {
        // Reads the private errorDecorator field of ModelControl.
        Field field = ModelControl.class.getDeclaredField("errorDecorator");
        field.setAccessible(true);
        // ModelControl is found among the text's Modify listeners through its TypedListener
        // wrapper; the first match wins, and null is returned if there is none.
        for (var listener : text.getListeners(SWT.Modify)) {
            Object adapter = ((TypedListener) listener).getEventListener();
            if (adapter instanceof ModelControl) {
                return (ControlDecoration) field.get(adapter);
            }
        }
        return null;
    }

    private static IWorkbenchPage page() {
        // Looked up on each call rather than kept in a field.
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }
}
