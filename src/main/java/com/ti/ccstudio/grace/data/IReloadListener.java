package com.ti.ccstudio.grace.data;

import java.io.File;

/**
 * Asked to reload a page when a file it shows has changed.
 */
public interface IReloadListener {

    /**
     * @param filename the file that changed; may be null
     */
    void onReload(File filename);
}
