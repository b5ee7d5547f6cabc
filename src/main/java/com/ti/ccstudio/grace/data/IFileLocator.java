package com.ti.ccstudio.grace.data;

import java.io.File;
import java.net.URL;

/**
 * Resolves the paths that a page names, which are usually relative, to absolute files. Absolute
 * paths come back unchanged, and a file is returned whether or not it exists; null means the path
 * could not be resolved at all.
 */
public interface IFileLocator {

    File getAbsolutePath(String path);

    File getAbsolutePath(File path);

    URL getAbsoluteURL(String path);
}
