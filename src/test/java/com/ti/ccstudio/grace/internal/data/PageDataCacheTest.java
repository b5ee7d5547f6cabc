/*
 * Checks that PageDataCache hands back one parser for a file while the file is unchanged, and a
 * new parser with the new content once the file changes on disk.
 */
package com.ti.ccstudio.grace.internal.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.ccstudio.grace.data.ModelFileLocator;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PageDataCacheTest {

    @TempDir
    Path dir;

    @Test
    void reusesTheParseUntilTheFileChanges() throws Exception {
        File file = dir.resolve("p.xml").toFile();
        Files.writeString(file.toPath(), "<gep name=\"One\"><page name=\"A\"/></gep>");
        PageDataCache cache = new PageDataCache(2);

        PageDataParser first = cache.getParser(file, new ModelFileLocator(file, null));
        assertEquals("One", first.getName());
        assertEquals(1, first.getPageCount());
        // A new locator object alone does not cause a second parse.
        assertSame(first, cache.getParser(file, new ModelFileLocator(file, null)));
        assertFalse(first.isStale());
        assertFalse(cache.isStale(file.getPath()));

        Files.writeString(file.toPath(), "<gep name=\"Two\"><page name=\"A\"/><page name=\"B\"/></gep>");
        // The timestamp is pushed two seconds ahead, since a rewrite within one second can leave
        // lastModified unchanged on file systems with coarse timestamps.
        assertTrue(file.setLastModified(file.lastModified() + 2000));
        // Both the old parser and the cache report stale before the file is asked for again.
        assertTrue(first.isStale());
        assertTrue(cache.isStale(file.getPath()));
        PageDataParser second = cache.getParser(file, new ModelFileLocator(file, null));
        assertNotSame(first, second);
        assertEquals("Two", second.getName());
        assertEquals(2, second.getPageCount());
    }
}
