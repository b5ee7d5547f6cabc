/*
 * Writes small Visio XML (.vdx) documents into a temporary folder and reads them with
 * VisioDocumentFactory. The first test exports the result with XmlDocumentFactory.exportToFile,
 * reads the written page file back through GepDocumentFactory and checks its name, page title,
 * controls, font height and colour. The second checks which shapes turn into controls, including
 * one nested inside a group shape. The third checks that an export to a path that cannot be
 * written throws IOException.
 */
package com.ti.ccstudio.grace.internal.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.ccstudio.grace.internal.data.IPageList;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A .vdx converted the way ConvertToXmlActionDelegate converts it, then read back as a page file.
 */
class VisioDocumentFactoryTest {
    @TempDir
    File dir;

    @Test
    void convertsToPageFile() throws IOException {
        // The fixture has one page with a check box, a label and a plain rectangle.
        File vdx = new File(dir, "tiny.vdx");
        // The page sheet names no text style, so the style sheet with ID 0 gives the font size; it
        // has no text color, and the check box's is index 2 of the color table.
        Files.writeString(vdx.toPath(), "<VisioDocument xmlns='http://schemas.microsoft.com/visio/2003/core'>"
                + "<DocumentProperties><Title>Tiny</Title><Subject>Tiny subject</Subject></DocumentProperties>"
                + "<Colors><ColorEntry IX='2'>#FF0000</ColorEntry></Colors>"
                + "<StyleSheets><StyleSheet ID='0'><Char IX='0'><Size>0.1666666666666667</Size></Char></StyleSheet></StyleSheets>"
                + "<Pages><Page ID='0' Name='Main'><PageSheet>"
                + "<PageProps><PageWidth>8.5</PageWidth><PageHeight>11</PageHeight></PageProps>"
                + "<Prop><Label>title</Label><Value>Main page</Value></Prop></PageSheet>"
                + "<Shapes><Shape ID='1' NameU='Check Box'>"
                + "<XForm><PinX>2</PinX><PinY>10</PinY><Width>2</Width><Height>0.25</Height><LocPinX>1</LocPinX><LocPinY>0.125</LocPinY></XForm>"
                + "<Char IX='0'><Color>2</Color></Char>"
                + "<Prop><Label>value</Label><Value>value:watchdog.enabled</Value></Prop></Shape>"
                + "<Shape ID='2' NameU='Label.7'><XForm><PinX>2</PinX><PinY>9.5</PinY><Width>2</Width><Height>0.25</Height></XForm>"
                + "<Prop><Label>label</Label><Value>Hello</Value></Prop></Shape>"
                + "<Shape ID='3' NameU='Rectangle'/></Shapes></Page></Pages></VisioDocument>");
        // The Visio text is converted when it is opened; a null parsing message means it was
        // accepted.
        IXmlDocument root = VisioDocumentFactory.openXmlDocument(vdx, null);
        assertNull(XmlDocumentFactory.getParsingErrorMessage(root));
        File xml = new File(dir, "tiny.xml");
        // Writes the converted document to tiny.xml, next to the .vdx.
        XmlDocumentFactory.exportToFile(root, ParserContext.createXmlContext(xml));

        IXmlDocument doc = GepDocumentFactory.openXmlDocument(xml, null, null);
        // If the page file fails to parse, the assertion message shows the XML that was written.
        assertNull(XmlDocumentFactory.getParsingErrorMessage(doc), Files.readString(xml.toPath()));
        IPageList pages = (IPageList) doc;
        // The Title from the document properties becomes the name of the page list.
        assertEquals("Tiny", pages.getName());
        assertEquals(1, pages.getPageCount());
        // The page sheet's "title" property becomes the page's title.
        assertEquals("Main page", pages.getPage(0).getTitle());
        // The Rectangle shape yields no control; only the check box and the Label.7 shape do, in
        // shape order.
        assertEquals(List.of("CheckBox", "Label"), GepDocumentFactoryTest.kinds(pages.getPage(0)));
        String text = Files.readString(xml.toPath());
        // The size 0.1666666666666667 from style sheet 0 is written as fontHeight 12, which is
        // that size times 72; colour index 2, #FF0000, is written in lower case.
        assertTrue(text.contains("fontHeight=\"12\" foreground=\"#ff0000\""), text);
    }

    @Test
    void imageDropListAndControlInGroupBecomeControls() throws IOException {
        File vdx = new File(dir, "group.vdx");
        // The first shape's name holds both "imagedroplist" and "droplist"; the check box sits
        // inside a group shape that is no control itself.
        Files.writeString(vdx.toPath(), "<VisioDocument>"
                + "<StyleSheets><StyleSheet ID='0'><Char IX='0'><Color>#000000</Color></Char></StyleSheet></StyleSheets>"
                + "<Pages><Page ID='0' Name='Main'><PageSheet>"
                + "<PageProps><PageWidth>8.5</PageWidth><PageHeight>11</PageHeight></PageProps></PageSheet>"
                + "<Shapes><Shape ID='1' NameU='Image Drop List'>"
                + "<XForm><PinX>2</PinX><PinY>10</PinY><Width>2</Width><Height>0.25</Height></XForm>"
                + "<Prop><Label>value</Label><Value>value:clock.source</Value></Prop>"
                + "<Prop><Label>labels</Label><Value>A;B</Value></Prop></Shape>"
                + "<Shape ID='2' NameU='Group'><XForm><PinX>2</PinX><PinY>8</PinY><Width>3</Width><Height>1</Height></XForm>"
                + "<Shapes><Shape ID='3' NameU='Check Box'>"
                + "<XForm><PinX>1</PinX><PinY>0.5</PinY><Width>2</Width><Height>0.25</Height></XForm>"
                + "<Prop><Label>value</Label><Value>value:watchdog.enabled</Value></Prop></Shape></Shapes>"
                + "</Shape></Shapes></Page></Pages></VisioDocument>");
        // This document has no namespace on its root and no colour table, and it still opens
        // without a parsing error.
        IXmlDocument root = VisioDocumentFactory.openXmlDocument(vdx, null);
        assertNull(XmlDocumentFactory.getParsingErrorMessage(root));
        // The first shape becomes an ImageDropList although its name also contains droplist; the
        // group gives no control of its own, and its nested check box appears directly in the
        // page's list, after the first shape.
        assertEquals(List.of("ImageDropList", "CheckBox"),
                GepDocumentFactoryTest.kinds(((IPageList) root).getPage(0)));
    }

    @Test
    void failedExportIsReported() throws IOException {
        File vdx = new File(dir, "tiny.vdx");
        // A page with no shapes at all, so only the export step can fail.
        Files.writeString(vdx.toPath(), "<VisioDocument><Pages><Page ID='0' Name='Main'><PageSheet>"
                + "<PageProps><PageWidth>8.5</PageWidth><PageHeight>11</PageHeight></PageProps></PageSheet>"
                + "</Page></Pages></VisioDocument>");
        IXmlDocument root = VisioDocumentFactory.openXmlDocument(vdx, null);
        // The target's folder is a file, so the export cannot be written.
        File xml = new File(vdx, "tiny.xml");
        // exportToFile passes the write failure on as an IOException instead of returning
        // normally.
        assertThrows(IOException.class, () -> XmlDocumentFactory.exportToFile(root, ParserContext.createXmlContext(xml)));
    }
}
