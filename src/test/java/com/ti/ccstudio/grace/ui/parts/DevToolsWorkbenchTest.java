/*
 * Tests the developer entries that the viewer adds to its context menu when the dev-tools
 * preference is on: showing the table pages, reloading the page file, and opening that file in an
 * editor. The single test builds a viewer in a fresh shell over a temporary page file. It drives
 * the viewer's menu through the show, click and find helpers of
 * GraphicalPropertiesViewerWorkbenchTest. The tear-down disposes what the test built, closes any
 * editor it opened, and resets both preferences to their defaults.
 */
package com.ti.ccstudio.grace.ui.parts;

import static com.ti.ccstudio.grace.ui.parts.GraphicalPropertiesViewerWorkbenchTest.click;
import static com.ti.ccstudio.grace.ui.parts.GraphicalPropertiesViewerWorkbenchTest.find;
import static com.ti.ccstudio.grace.ui.parts.GraphicalPropertiesViewerWorkbenchTest.show;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.ccstudio.grace.ui.GraceUIPlugin;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.ManagedForm;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The developer actions of the viewer's menu, with dev tools turned on in the plug-in's preferences.
 */
class DevToolsWorkbenchTest {

    /**
     * A format string whose %s is the label text, so the test can rewrite the file with a
     * different label and see the reload take effect; the properties element linked to
     * ref:registers gives the viewer a second, table tab.
     */
    private static final String PAGES = "<gep name=\"Device\" version=\"1\">\n"
            + " <page id=\"one\" name=\"One\">\n"
            + "  <control type=\"label\" label=\"%s\" left=\"0\" top=\"0\" width=\"100\" height=\"22\"/>\n"
            + " </page>\n"
            + " <properties id=\"table\" name=\"Table\" link=\"ref:registers\"/>\n"
            + "</gep>\n";

    /**
     * The plug-in's real preference store, written by the test and by the Show Table(s) action,
     * which is why restore resets it.
     */
    private final IPreferenceStore store = GraceUIPlugin.getDefault().getPreferenceStore();
    private final IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    private Shell shell;
    private GraphicalPropertiesViewer viewer;

    @AfterEach
    void restore() {
        // The viewer is disposed before the shell that holds its widgets.
        viewer.dispose();
        shell.dispose();
        // Closes without saving the editor that the Open pages.xml entry opened.
        page.closeAllEditors(false);
        // Both keys are reset: the test sets EnableGraceDevTools itself, and clicking Show
        // Table(s) turns EnableGraceTables on.
        store.setToDefault("EnableGraceDevTools");
        store.setToDefault("EnableGraceTables");
    }

    @Test
    void menuShowsTablesReloadsAndOpensThePageFile(@TempDir Path dir) throws Exception {
        // Set before the viewer is built; with it on, the expected menu holds the three developer
        // entries after the host's own entry.
        store.setValue("EnableGraceDevTools", true);
        File pages = Files.writeString(dir.resolve("pages.xml"), PAGES.formatted("Before")).toFile();
        shell = new Shell(PlatformUI.getWorkbench().getDisplay());
        shell.setLayout(new FillLayout());
        ManagedForm form = new ManagedForm(shell);
        viewer = new GraphicalPropertiesViewer.Factory().createViewer();
        viewer.setManagedForm(form);
        viewer.setInput(pages, new GraphicalPropertiesViewerWorkbenchTest.Model());
        // Each custom page is a label showing its guid, so the table page for ref:registers shows
        // the text registers once its tab is selected.
        viewer.setCustomPageFactory(guid -> (parents, context) -> context.getToolkit().createLabel(parents.getParent(), guid));
        // The host adds one entry named after the target guid plus the settings and additions
        // group markers.
        viewer.setContextMenuListener((manager, modelContext, guidProvider) -> {
            manager.add(new Action("Host " + guidProvider.getTargetGuid()) { });
            manager.add(new GroupMarker("settings"));
            manager.add(new GroupMarker("additions"));
        });
        viewer.createWidgets(form.getForm().getBody());

        // Index 0 is the tab of page One and index 1 the table tab, hidden while EnableGraceTables
        // is off.
        Button table = find(viewer.getControl(), Button.class).get(1);
        assertFalse(table.getVisible());
        assertEquals(List.of("Host device", "Open pages.xml", "Reload Page", "Show Table(s)"),
                show(viewer.getControl().getMenu()));
        click(viewer.getControl().getMenu(), "Show Table(s)");
        assertTrue(store.getBoolean("EnableGraceTables"));
        assertTrue(table.getVisible());

        Files.writeString(pages.toPath(), PAGES.formatted("After"));
        // Moves the file's time stamp two seconds on, so the reload sees a newer file even if both
        // writes fall within one tick of the file system clock.
        pages.setLastModified(pages.lastModified() + 2000);
        click(viewer.getControl().getMenu(), "Reload Page");
        // Only the label of page One exists, and its text now comes from the rewritten file.
        assertEquals(List.of("After"), find(viewer.getControl(), Label.class).stream().map(Label::getText).toList());

        // Fires Show again so the menu is refilled after the reload before its entry is clicked.
        show(viewer.getControl().getMenu());
        click(viewer.getControl().getMenu(), "Open pages.xml");
        assertEquals(pages.getName(), page.getActiveEditor().getEditorInput().getName());

        // Selecting the now visible table tab builds the properties page through the custom page
        // factory.
        find(viewer.getControl(), Button.class).get(1).notifyListeners(SWT.Selection, new Event());
        assertTrue(find(viewer.getControl(), Label.class).stream().map(Label::getText).toList().contains("registers"));
    }
}
