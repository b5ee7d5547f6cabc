/*
 * Drives "Convert to XML" from the Project Explorer's context menu in a throwaway workspace
 * project, and answers the message dialogs it opens from a queue of button labels. createProject
 * turns on EnableGraceDevTools, creates and opens the project, and starts a timer that checks the
 * open shells every 20 ms and answers each MessageDialog. deleteProject stops that timer through
 * finished, resets the preference and deletes the project. convert queues the answers, selects the
 * files, fires the menu item and then requires every queued answer to have been used. answer
 * records each dialog and presses the next queued button.
 */
package com.ti.ccstudio.grace.ui.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.ti.ccstudio.grace.ui.parts.GraphicalPropertiesViewerWorkbenchTest.find;

import com.ti.ccstudio.grace.ui.GraceUIPlugin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * "Convert to XML" from the Project Explorer's menu on selected .vdx files, its dialogs answered as a
 * user would.
 */
class ConvertToXmlActionDelegateWorkbenchTest {

    /**
     * A one-page Visio document with one Label.7 shape labelled Hello; its conversion is what the
     * tests look for in the written .xml files.
     */
    private static final String VDX = "<VisioDocument xmlns='http://schemas.microsoft.com/visio/2003/core'>"
            + "<DocumentProperties><Title>Tiny</Title></DocumentProperties><Pages><Page ID='0' Name='Main'><PageSheet>"
            + "<PageProps><PageWidth>8.5</PageWidth><PageHeight>11</PageHeight></PageProps></PageSheet>"
            + "<Shapes><Shape ID='1' NameU='Label.7'><XForm><PinX>2</PinX><PinY>9.5</PinY><Width>2</Width>"
            + "<Height>0.25</Height></XForm><Prop><Label>label</Label><Value>Hello</Value></Prop></Shape>"
            + "</Shapes></Page></Pages></VisioDocument>";

    /**
     * Every test uses the same project name, and deleteProject removes the project so that the
     * next test can create it again.
     */
    private final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("convert");
    /** Buttons to press in the next dialogs, in order; "ESC" closes the dialog. */
    private final Deque<String> answers = new ArrayDeque<>();
    /** The dialogs seen: the message, or the title when it is not the action's own. */
    private final List<String> dialogs = new ArrayList<>();
    /**
     * Set in deleteProject; once it is true, the answering timer stops rescheduling itself.
     */
    private boolean finished;

    @BeforeEach
    void createProject() throws Exception {
        // Turned on for each test and put back to its default in deleteProject.
        GraceUIPlugin.getDefault().getPreferenceStore().setValue("EnableGraceDevTools", true);
        project.create(null);
        project.open(null);
        Display display = Display.getCurrent();
        // The dialogs are modal and hold up the menu's selection handler inside their own event
        // loop, so they can only be answered by a timer that the display runs within that loop.
        display.timerExec(20, new Runnable() {
            public void run() {
                for (Shell shell : display.getShells()) {
                    // Only JFace message dialogs are answered; a JFace window keeps itself as its
                    // shell's data.
                    if (shell.getData() instanceof MessageDialog) {
                        answer(shell);
                    }
                }
                // The timer re-arms itself every 20 ms until the test ends.
                if (!finished) {
                    display.timerExec(20, this);
                }
            }
        });
    }

    @AfterEach
    void deleteProject() throws Exception {
        finished = true;
        GraceUIPlugin.getDefault().getPreferenceStore().setToDefault("EnableGraceDevTools");
        // true forces deletion even when the workspace is out of sync with the file system.
        project.delete(true, null);
    }

    @Test
    void convertsTheSelectedFileAndAsksBeforeReplacingTheXml() throws Exception {
        IFile vdx = file("tiny.vdx", VDX);
        // A single dialog, the success message, is closed with OK.
        convert(List.of(vdx), "OK");
        assertEquals(List.of("File \"tiny.xml\" was created successfully."), dialogs);
        String converted = read("tiny.xml");
        assertTrue(converted.contains("<page name=\"Main\"") && converted.contains("label=\"Hello\""), converted);

        // tiny.xml now exists, so the next conversion asks before it replaces the file.
        file("tiny.xml", "old");
        // Answering No keeps the old content.
        convert(List.of(vdx), "No");
        assertEquals(List.of("The file \"tiny.xml\" already exists.  Do you want to replace this file?"), dialogs);
        assertEquals("old", read("tiny.xml"));
        // Yes replaces the file, and OK closes the success message that follows; the result equals
        // the first conversion.
        convert(List.of(vdx), "Yes", "OK");
        assertEquals(converted, read("tiny.xml"));
    }

    @Test
    void batchReportsParseErrorsAndKeepsYesToAll() throws Exception {
        // bad.vdx has an unclosed root and cannot be parsed; ONE.VDX checks that an upper-case
        // extension is converted to ONE.xml.
        List<IFile> files = List.of(file("bad.vdx", "<VisioDocument>"), file("ONE.VDX", VDX), file("three.vdx", VDX),
                file("two.vdx", VDX));
        file("ONE.xml", "old");
        file("three.xml", "old");
        file("two.xml", "old");
        // The answers are used in file order: OK closes bad.vdx's parse error, ESC closes the
        // question about ONE.xml, Yes To All replaces three.xml and two.xml with no further
        // question, and OK closes the summary.
        convert(files, "OK", "ESC", "Yes To All", "OK");
        assertEquals(List.of("Visio Parsing Error in file \"bad.vdx\"",
                "The file \"ONE.xml\" already exists.  Do you want to replace this file?",
                "The file \"three.xml\" already exists.  Do you want to replace this file?",
                "2 of 4 files were created successfully."), dialogs);
        // Closing the question without an answer left ONE.xml as it was.
        assertEquals("old", read("ONE.xml"));
        // two.xml was never asked about, yet Yes To All replaced it with the same conversion as
        // three.xml.
        assertTrue(read("two.xml").contains("label=\"Hello\"") && read("three.xml").equals(read("two.xml")));
    }

    private IFile file(String name, String content) throws Exception {
        IFile file = project.getFile(name);
        // true forces creation even when the workspace is out of sync with the file system.
        file.create(new ByteArrayInputStream(content.getBytes()), true, null);
        return file;
    }

    private String read(String name) throws Exception {
        // Reads straight from disk through the project's location, so the content is what the
        // action wrote.
        return Files.readString(new File(project.getLocation().toFile(), name).toPath());
    }

    /** Selects the files in the Project Explorer and picks "Convert to XML" from its context menu. */
    private void convert(List<IFile> files, String... buttons) throws Exception {
        // Only the dialogs of this conversion are recorded.
        dialogs.clear();
        answers.addAll(List.of(buttons));
        IViewPart explorer = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                .showView(IPageLayout.ID_PROJECT_EXPLORER);
        Viewer viewer = (Viewer) explorer.getSite().getSelectionProvider();
        // The refresh brings newly created files into the tree before they are selected.
        viewer.refresh();
        viewer.setSelection(new StructuredSelection(files), true);
        Menu menu = viewer.getControl().getMenu();
        // The Show event lets the menu fill in its items and their enabled state before they are
        // read.
        menu.notifyListeners(SWT.Show, new Event());
        for (MenuItem item : menu.getItems()) {
            // Only an enabled item with this exact text is fired; if there is none, no dialog
            // opens and the unused answers fail the check below.
            if (item.getText().equals("Convert to XML") && item.getEnabled()) {
                item.notifyListeners(SWT.Selection, new Event());
            }
        }
        // Hide pairs the Show, as a real popup would.
        menu.notifyListeners(SWT.Hide, new Event());
        // A leftover answer means a dialog that was expected never opened.
        assertEquals(List.of(), List.copyOf(answers), "dialogs not shown");
    }

    private void answer(Shell shell) {
        // The message is the text of the first non-empty label, or the empty string when there is
        // none.
        String message = find(shell, Label.class).stream().map(Label::getText).filter(t -> !t.isEmpty()).findFirst().orElse("");
        // For the action's own dialogs, titled "Exporting Grace Xml format", the message is
        // recorded; for others, such as the parse error, the title is recorded.
        dialogs.add(shell.getText().equals("Exporting Grace Xml format") ? message : shell.getText());
        // Once the queue is empty, every further dialog is closed as with ESC.
        String button = answers.isEmpty() ? "ESC" : answers.remove();
        for (Button b : find(shell, Button.class)) {
            // Mnemonic ampersands are removed and case is ignored, so "Yes To All" matches a
            // button label with a mnemonic or different case.
            if (b.getText().replace("&", "").equalsIgnoreCase(button)) {
                b.notifyListeners(SWT.Selection, new Event());
                return;
            }
        }
        // No button matched, which is always the case for "ESC", so the dialog is closed without
        // an answer.
        shell.close();
    }
}
