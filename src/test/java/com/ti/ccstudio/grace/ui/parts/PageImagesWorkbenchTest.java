package com.ti.ccstudio.grace.ui.parts;

import static com.ti.ccstudio.grace.ui.parts.GraphicalPropertiesViewerWorkbenchTest.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.ccstudio.grace.ui.GraceUIPlugin;
import com.ti.ccstudio.grace.ui.widgets.SVGSupport;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.ManagedForm;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SVG images of a page: converted to PNG through Batik into the plug-in's state folder, drawn on
 * the page, and reused from the cache (cache.dat) in a later session.
 */
class PageImagesWorkbenchTest {

    @Test
    void pageSvgIsConvertedIntoTheStateFolderDrawnAndReusedNextSession(@TempDir Path dir) throws Exception {
        File svg = Files.writeString(dir.resolve("board.svg"), "<svg xmlns=\"http://www.w3.org/2000/svg\""
                + " width=\"80\" height=\"40\"><rect width=\"80\" height=\"40\" fill=\"#ff0000\"/></svg>").toFile();
        Files.writeString(dir.resolve("broken.svg"), "<svg");
        File pages = Files.writeString(dir.resolve("pages.xml"), "<gep name=\"Images\" title=\"Images\" version=\"1\"><page name=\"One\">"
                + "<control type=\"hotspot\" image=\"board.svg\" link=\"ref:a\" left=\"10\" top=\"10\" width=\"40\" height=\"20\"/>"
                + "<control type=\"hotspot\" image=\"broken.svg\" link=\"ref:b\" visible=\"false\" left=\"10\" top=\"40\" width=\"40\" height=\"20\"/>"
                + "</page></gep>").toFile();

        Shell shell = new Shell(PlatformUI.getWorkbench().getDisplay());
        shell.setLayout(new FillLayout());
        ManagedForm form = new ManagedForm(shell);
        GraphicalPropertiesViewer viewer = new GraphicalPropertiesViewer.Factory().createViewer();
        viewer.setManagedForm(form);
        viewer.setInput(pages, new GraphicalPropertiesViewerWorkbenchTest.Model());
        viewer.createWidgets(form.getForm().getBody());
        try {
            // The page background holds the converted image at the hot spot.
            Composite page = find(viewer.getControl(), Composite.class).stream()
                    .filter(c -> c.getBackgroundImage() != null).findFirst().get();
            ImageData drawn = page.getBackgroundImage().getImageData();
            assertEquals(new RGB(255, 0, 0), drawn.palette.getRGB(drawn.getPixel(20, 15)));

            // A hot spot whose SVG fails to convert still follows its visible binding.
            Event move = new Event();
            move.x = 20;
            move.y = 50;
            page.notifyListeners(SWT.MouseMove, move);
            assertNull(page.getCursor());
        } finally {
            viewer.dispose();
            shell.dispose();
        }

        // The page's PNG, sized as the hot spot, in the state folder beside cache.dat.
        File png = SVGSupport.convertSVGtoPNG(svg, 40, 20);
        File cacheFolder = GraceUIPlugin.getDefault().getStateLocation().append("imagesCache").toFile();
        assertEquals(cacheFolder, png.getParentFile());
        assertTrue(new File(cacheFolder, "cache.dat").isFile());
        ImageData converted = new ImageData(png.getPath());
        assertEquals(40, converted.width);
        assertEquals(20, converted.height);

        // A new session reads cache.dat and reuses the PNG; a changed SVG is converted again.
        assertTrue(png.setLastModified(1000));
        Field cache = SVGSupport.class.getDeclaredField("imageCache");
        cache.setAccessible(true);
        cache.set(null, null);
        assertEquals(png, SVGSupport.convertSVGtoPNG(svg, 40, 20));
        assertEquals(1000, png.lastModified());
        assertTrue(svg.setLastModified(svg.lastModified() + 10000));
        assertNotNull(SVGSupport.convertSVGtoPNG(svg, 40, 20));
        assertNotEquals(1000, png.lastModified());

        // Without a size nothing is converted.
        assertSame(svg, SVGSupport.convertSVGtoPNG(svg, 0, 0));

        // A failed conversion leaves no file open in the cache folder.
        assertNull(SVGSupport.convertSVGtoPNG(dir.resolve("broken.svg").toFile(), 40, 20));
        try (Stream<Path> open = Files.list(Path.of("/proc/self/fd"))) {
            assertTrue(open.noneMatch(fd -> cacheFolder.toPath().equals(target(fd).getParent())));
        }
    }

    /** The file an open file descriptor of this process refers to. */
    private static Path target(Path fd) {
        try {
            return Files.readSymbolicLink(fd);
        } catch (IOException e) { // closed meanwhile
            return fd;
        }
    }
}
