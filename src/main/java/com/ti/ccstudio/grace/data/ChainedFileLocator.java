package com.ti.ccstudio.grace.data;

import java.io.File;

/**
 * Tries a first locator, then the next one. The first result that exists wins; when none exists,
 * the first non-null result is returned.
 */
public class ChainedFileLocator extends AbstractFileLocator {

    private IFileLocator first;
    private IFileLocator next;

    /**
     * @param first the locator tried first
     * @param next the locator tried when first finds no existing file; may be null
     */
    public ChainedFileLocator(IFileLocator first, IFileLocator next) {
        this.first = first;
        this.next = next;
    }

    @Override
    public File getAbsolutePath(File path) {
        File found = first.getAbsolutePath(path);
        if ((found == null || !found.exists()) && next != null) {
            File other = next.getAbsolutePath(path);
            if (found == null || (other != null && other.exists())) {
                found = other;
            }
        }
        return found;
    }
}
