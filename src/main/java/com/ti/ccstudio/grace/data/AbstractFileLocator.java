package com.ti.ccstudio.grace.data;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * A file locator whose String and URL forms go through {@link #getAbsolutePath(File)}.
 */
public abstract class AbstractFileLocator implements IFileLocator {

    public abstract File getAbsolutePath(File path);

    public File getAbsolutePath(String path) {
        return (path == null) ? null : getAbsolutePath(new File(path));
    }

    /**
     * @return the URL of the resolved file, or null when the path cannot be resolved.
     */
    public URL getAbsoluteURL(String path) {
        File file = getAbsolutePath(path);
        try {
            return (file == null) ? null : file.toURI().toURL();
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * Composes a message telling that the file named by path, resolved by this locator, does not
     * exist.
     */
    public String composeFileNotFoundErrMsg(String path) {
        StringBuilder msg = new StringBuilder();
        msg.append("The file \"");
        msg.append(path);
        msg.append("\" cannot be found.  I looked for it at \"");
        msg.append(getAbsolutePath(path));
        msg.append("\".");
        return msg.toString();
    }
}
