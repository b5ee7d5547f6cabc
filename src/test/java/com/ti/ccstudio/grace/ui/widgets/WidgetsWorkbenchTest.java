/*
 * Tests the scrolled frame, the tabbed page book and the font registry on a bare shell, without a
 * viewer. Each test gets a new shell and toolkit from open; close puts back the display's earlier
 * exception handler and then disposes both.
 */
package com.ti.ccstudio.grace.ui.widgets;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The scrolled frame and the tabbed page book that hold the pages, and the fonts of a page, used
 * without a viewer.
 */
class WidgetsWorkbenchTest {

    private Shell shell;
    private FormToolkit toolkit;
    /**
     * The display's exception handler from before open replaced it, kept so close can restore it.
     */
    private Consumer<RuntimeException> logged;

    @BeforeEach
    void open() {
        shell = new Shell(PlatformUI.getWorkbench().getDisplay());
        toolkit = new FormToolkit(shell.getDisplay());
        // a failing listener fails the test instead of being logged by the workbench
        logged = shell.getDisplay().getRuntimeExceptionHandler();
        shell.getDisplay().setRuntimeExceptionHandler(e -> { throw e; });
    }

    @AfterEach
    void close() {
        // Restored before disposing, so exceptions in later tests go back to the workbench's
        // handler.
        shell.getDisplay().setRuntimeExceptionHandler(logged);
        shell.dispose();
        toolkit.dispose();
    }

    @Test
    void aFrameResizedTwiceBeforeItsContentIsSetWaitsForIt() {
        ScrolledFrame frame = new ScrolledFrame(shell, SWT.V_SCROLL | SWT.H_SCROLL, toolkit);
        frame.setSize(100, 100); // queues a reflow
        frame.setSize(200, 150);
        frame.setContent(new Composite(frame, SWT.NONE));
        while (shell.getDisplay().readAndDispatch()) {
            // runs the queued reflow
        }
        // The content is as wide as the client area, so the reflow ran at the second size with the
        // content already set.
        assertEquals(frame.getClientArea().width, frame.getContent().getSize().x);
    }

    @Test
    void reloadingTheCurrentPageOfABookWithoutActivatorsShowsItAgain() {
        List<String> calls = new ArrayList<>();
        TabbedPageBook book = new TabbedPageBook();
        book.setPageSelectionListener(new TabbedPageBook.IPageSelectionListener() {
            public void onPreShowPage(Composite body, Object key) { calls.add("show " + key); }
            public void onPostHidePage(Composite body, Object key) { calls.add("hide " + key); }
        });
        book.addPage("a", "a", "A", null);
        book.addPage("b", "b", "B", null);
        book.createControls(shell, toolkit);
        book.showPage("b");
        book.reloadPage();
        // The listener records hides too, so this list shows that reloading b showed it again
        // without hiding it first. It also shows that page a was never shown or hidden.
        assertEquals(List.of("show b", "show b"), calls);
    }

    @Test
    void anAwtFontKeepsItsFamilyAndStyle() {
        // The AWT font is converted to an SWT font, and the first entry of its font data is
        // checked.
        FontData font = new FontRegistry(shell).convertFont(new java.awt.Font("Serif", java.awt.Font.BOLD, 16)).getFontData()[0];
        assertEquals("Serif", font.getName());
        assertEquals(SWT.BOLD, font.getStyle());
    }
}
