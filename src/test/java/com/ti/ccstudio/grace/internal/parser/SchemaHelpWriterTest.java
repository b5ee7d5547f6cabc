/*
 * Runs SchemaHelpWriter's main with a temporary folder as its only argument and checks that it
 * writes an index.html that mentions page.htm, along with a checkbox.htm page.
 */
package com.ti.ccstudio.grace.internal.parser;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SchemaHelpWriterTest {
    @Test
    void writesHelpPages(@TempDir File dir) throws IOException {
        SchemaHelpWriter.main(new String[] { dir.getPath() });
        String index = Files.readString(new File(dir, "index.html").toPath());
        assertTrue(index.contains("page.htm"), index);
        assertTrue(new File(dir, "checkbox.htm").isFile());
    }
}
