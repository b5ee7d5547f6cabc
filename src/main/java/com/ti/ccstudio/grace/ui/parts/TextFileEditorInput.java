package com.ti.ccstudio.grace.ui.parts;

import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.filesystem.URIUtil;
import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.ide.FileStoreEditorInput;

/**
 * Editor input for a file outside the workspace. The text editor reads it through its URI, and
 * in-place and external system editors through its path.
 */
public class TextFileEditorInput extends FileStoreEditorInput implements IPathEditorInput {

    public TextFileEditorInput(IFileStore fileStore) {
        super(fileStore);
    }

    public IPath getPath() {
        return URIUtil.toPath(getURI());
    }
}
