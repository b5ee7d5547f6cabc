package com.ti.ccstudio.grace.data;

import java.io.File;

/**
 * Resolves relative paths against the folder of one file.
 */
public class RelativeToFileLocator extends AbstractFileLocator {

    private File file;

    public RelativeToFileLocator(File file) {
        this.file = file;
    }

    @Override
    public File getAbsolutePath(File path) {
        return getAbsoluteFile(path, file);
    }

    /**
     * Resolves relative against the folder that holds file; an absolute relative is returned
     * unchanged. A file without a folder leaves the JVM working directory.
     */
    public static File getAbsoluteFile(File relative, File file) {
        if (relative.isAbsolute()) {
            return relative;
        }
        File folder = file.getAbsoluteFile().getParentFile();
        return (folder == null) ? relative.getAbsoluteFile() : new File(folder, relative.getPath());
    }
}
