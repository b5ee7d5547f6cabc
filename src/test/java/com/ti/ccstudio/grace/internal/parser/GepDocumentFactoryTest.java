/*
 * Writes page XML into a temporary folder, opens it with GepDocumentFactory and checks the parsed
 * tree by the simple class names of its elements. The helper open always reads its text as
 * page.xml, so a file named by a relative href in that text can be written beside it. kinds and
 * child reach into the children list of AbstractXmlCollection to name or fetch elements. The tests
 * cover a two-page file with controls and HTML, an instance element that brings in another file's
 * page when it is dereferenced, and the error page with its message for an unknown attribute or an
 * unknown tag.
 */
package com.ti.ccstudio.grace.internal.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.ccstudio.grace.internal.data.IPageList;
import com.ti.ccstudio.grace.ui.data.IPageData;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Page files read the way PageDataParser reads them.
 */
class GepDocumentFactoryTest {
    @TempDir
    File dir;

    /**
     * Writes text to the file called name in the temporary folder and returns that file, so a
     * later call with the same name replaces the content.
     */
    File write(String name, String text) throws IOException {
        File file = new File(dir, name);
        Files.writeString(file.toPath(), text);
        return file;
    }

    /**
     * Every main document of these tests is page.xml in the shared folder, next to any file it
     * names by href.
     */
    IXmlDocument open(String text) throws IOException {
        return GepDocumentFactory.openXmlDocument(write("page.xml", text), null, null);
    }

    /**
     * A cast to AbstractXmlCollection throws ClassCastException for any other kind of element; the
     * names follow document order.
     */
    static List<String> kinds(Object collection) {
        return ((AbstractXmlCollection) collection).children.stream()
                .map(child -> child.getClass().getSimpleName()).collect(Collectors.toList());
    }

    static IXmlDocumentElement child(Object collection, int index) {
        return ((AbstractXmlCollection) collection).children.get(index);
    }

    @Test
    void twoPagesWithControlsAndHtml() throws IOException {
        // The empty pic.png makes the first image's href name an existing file; gone.png is never
        // written.
        write("pic.png", "");
        IXmlDocument doc = open("<gep name='Demo' version='1'>"
                + "<page name='General'><color foreground='#000080'/>"
                + "<control type='label' label='Clock'/>"
                + "<control type='editbox' value='value:clock.frequency'/>"
                + "<control type='checkbox' label='On' value='value:wd.enabled'/>"
                + "<control type='droplist' labels='Low;High' value='value:power.mode'/>"
                + "<control type='slider' value='value:adc.gain' maxValue='10'/>"
                + "<control type='gauge' value='value:adc.gain' greenlimit='0.5'/></page>"
                + "<page name='About'><html><body><h2>Over &amp; out</h2>"
                + "<form><p>A &amp; B <img href='pic.png'/> <img href='gone.png' alt='pic.png'/></p></form>"
                + "<table><tr><td><control type='label' label='Mode'/></td></tr></table>"
                + "<code>int x; // c</code></body></html></page></gep>");
        // A null message means the document parsed without errors.
        assertNull(XmlDocumentFactory.getParsingErrorMessage(doc));
        IPageList pages = (IPageList) doc;
        assertEquals(2, pages.getPageCount());
        assertEquals("General", pages.getPage(0).getName());
        assertEquals("About", pages.getPage(1).getName());
        // The color element counts as a child of the page, ahead of the controls and in document
        // order.
        assertEquals(List.of("Color", "Label", "EditBox", "CheckBox", "DropList", "Slider", "Gauge"),
                kinds(pages.getPage(0)));

        // The first child of page About is the html element, and its first child is the body.
        IXmlDocumentElement body = child(child(pages.getPage(1), 0), 0);
        assertEquals(List.of("Header", "Form", "Table", "Code"), kinds(body));
        // The &amp; entity is decoded in the header's text.
        assertEquals("Over & out", ((Header) child(body, 0)).getText());
        // Code text keeps its // comment just as written.
        assertEquals("int x; // c", ((Code) child(body, 3)).getText());
        // The form is handed to FormText as markup: text escaped, the image missing its href
        // shown from its alt.
        String markup = child(body, 1).toXmlString("", ParserContext.createHtmlContext(null)).replaceAll("\\s+", " ");
        // The ampersand is escaped again in the markup, and the second image, whose href names the
        // unwritten gone.png, shows pic.png taken from its alt.
        assertTrue(markup.contains("A &amp; B <img href=\"pic.png\"/> <img href=\"pic.png\"/>"), markup);
    }

    @Test
    void instanceGetsTheIncludedFilesPage() throws IOException {
        // The included file holds a single page with one label.
        write("inc.xml", "<gep version='1'><page name='Included'><control type='label' label='X'/></page></gep>");
        IXmlDocument doc = open("<gep version='1'><page name='Outer'><instance href='inc.xml'/></page></gep>");
        // Dereferencing needs an SWT shell; it is disposed in finally, even when an assertion
        // fails.
        Shell shell = new Shell(Display.getDefault());
        try {
            // The viewer dereferences each page before building its widgets.
            IPageData page = ((IPageList) doc).getPage(0).dereference(shell,
                    new WidgetFactoryContext(new File(dir, "page.xml")));
            // The page that comes back is the page of inc.xml, not the outer page that held the
            // instance.
            assertEquals("Included", page.getName());
            assertEquals(List.of("Label"), kinds(page));
        } finally {
            shell.dispose();
        }
    }

    @Test
    void errorPageNamesUnknownAttributeAndTag() throws IOException {
        // colour is not one of the attributes that a label control accepts.
        IXmlDocument doc = open("<gep version='1'><page><control type='label' colour='red'/></page></gep>");
        // A failed parse yields an ErrorPage as the document instead of a page list.
        assertTrue(doc instanceof ErrorPage);
        String message = XmlDocumentFactory.getParsingErrorMessage(doc);
        // The message names the attribute and lists those the control accepts.
        assertTrue(message.matches(".*I do not recognize the +attribute \"colour\".*>label</li>.*"), message);

        // button is not a known tag; the message writes its angle brackets as HTML entities and
        // names control among the accepted tags.
        message = XmlDocumentFactory.getParsingErrorMessage(open("<gep version='1'><page><button/></page></gep>"));
        assertTrue(message.matches(".*I do not recognize the document element &lt;button&gt;.*&lt;control&gt;.*"), message);
    }
}
