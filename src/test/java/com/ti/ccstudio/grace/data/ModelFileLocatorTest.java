/*
 * Checks how ModelFileLocator and ChainedFileLocator turn paths written in a page into files and
 * URLs, using a JUnit temporary folder as the root.
 */
package com.ti.ccstudio.grace.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModelFileLocatorTest {

    @TempDir
    Path dir;

    @Test
    void resolvesRelativePathsBesideThePageAndKeepsAbsoluteOnes() throws Exception {
        // The page file is never created; relative names resolve against its folder, here
        // dir/pages.
        File page = dir.resolve("pages/main.xml").toFile();
        IFileLocator locator = new ModelFileLocator(page, null);

        assertEquals(dir.resolve("pages/images/icon.png").toFile(), locator.getAbsolutePath("images/icon.png"));
        File absolute = dir.resolve("elsewhere/icon.png").toFile();
        // An absolute path comes back as the same file, not joined to the page's folder.
        assertEquals(absolute, locator.getAbsolutePath(absolute.getPath()));
        assertEquals(dir.resolve("pages/images/icon.png").toUri().toURL(), locator.getAbsoluteURL("images/icon.png"));
    }

    @Test
    void instanceChainFallsBackToThePageLocator() throws Exception {
        // As <instance> extends the page's locator with the one of the file it includes.
        Files.createDirectories(dir.resolve("inc"));
        Files.createFile(dir.resolve("inc/own.png"));
        Files.createFile(dir.resolve("shared.png"));
        IFileLocator page = new ModelFileLocator(dir.resolve("main.xml").toFile(), null);
        // The included file's locator is asked first and the page's second: own.png lies only in
        // inc and shared.png only beside main.xml, so each of the next two assertions is answered
        // by a different locator.
        IFileLocator chain = new ChainedFileLocator(new ModelFileLocator(dir.resolve("inc/part.xml").toFile(), null), page);

        assertEquals(dir.resolve("inc/own.png").toFile(), chain.getAbsolutePath("own.png"));
        assertEquals(dir.resolve("shared.png").toFile(), chain.getAbsolutePath("shared.png"));
        // Found nowhere: the included file's own candidate, so callers can still test exists().
        assertEquals(dir.resolve("inc/none.png").toFile(), chain.getAbsolutePath("none.png"));
    }
}
