package com.ti.ccstudio.grace.data;

import com.ti.ccstudio.grace.adapters.IModelContext;

import java.io.File;

/**
 * The file locator of a page file shown for a model: paths are resolved against the page file's
 * folder, and absolute paths are returned unchanged.
 */
public class ModelFileLocator extends RelativeToFileLocator {

    /**
     * @param pageFile the page file
     * @param modelContext the model the page is shown for; may be null
     */
    public ModelFileLocator(File pageFile, IModelContext modelContext) {
        super(pageFile);
    }
}
