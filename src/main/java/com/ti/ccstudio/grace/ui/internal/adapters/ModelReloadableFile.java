package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.data.IFileLocator;
import com.ti.ccstudio.grace.data.IReloadListener;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.databinding.UriString;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import java.io.File;

import org.eclipse.swt.widgets.Display;

/**
 * This model object can hold a file that is automatically
 * reloaded if a string for the path and name change. This is
 * managed using an IReloadListener in the 
 * WidgetFactoryContext.
 *
 */
public class ModelReloadableFile implements IModelChangedListener {
    
    /** Current file path. */
    private File currentFile;
    
    /** Resolves a path string to an absolute file. */
    private IFileLocator fileLocator;
    
    /** Provided callback to register for file name changes. */
    private IReloadListener reloadListener;
    
    /** Handle to our data source. */
    private IModelString adapter;
    
    /** 
     * Construct a ModelReloadableFile bound to the given path string.
     */
    public ModelReloadableFile(WidgetFactoryContext widgetContext, IUriString guid) {
        // register this as a callback to get model changes
        adapter = UriString.bind(guid, widgetContext.getBindingContext(), this);
        
        // record the file locator
        fileLocator = widgetContext.getFileLocator();
        
        // record handler for reload callback if we have one
        reloadListener = widgetContext.getReloadListener();
    }
    
    /**
     * Return the absolute link related to the currently associated link path.
     */
    public File getFile() {
        // A null adapter is treated as an empty path. A stale model value yields a null file.
        if (adapter == null || !adapter.isStale()) {
            String path = (adapter == null) ? "" : adapter.getString();
            // Surrounding quotes are stripped, so "src/main.c" in quotes becomes src/main.c.
            if (path.startsWith("\"") && path.endsWith("\"")) {
                path = path.substring(1, path.length() - 1);
            }
            currentFile = fileLocator.getAbsolutePath(path);
            
            // this handler is no longer required
            if (reloadListener == null && adapter != null) {
                adapter.removeChangeListener(this);
            }
        }
        else {
            currentFile = null;
        }
        
        return currentFile;
    }

    /**
     * When this object model changes, update our file path.
     */
    public void updateWidgetFromObjectModel() {
        // do we have a reload listener?
        final IReloadListener listener = reloadListener;
        // With no reload listener there is nobody to notify.
        if (listener == null)
            return;
        
        // did the file change?
        File oldFile = currentFile;
        getFile(); // get new value
        // Notifies only for a new, non-null file. A stale value resolves to null, so it never
        // triggers a reload.
        if (currentFile == null || currentFile.equals(oldFile))
            return;
        
        // dispatch change to implementation through UI (we're in the model firing
        // thread here and the callback will likely want to do some UI work in 
        // response to the file change, so we launch async on the display thread).
        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
                // currentFile is read when the runnable runs, so it reports the latest resolved
                // file.
                listener.onReload(currentFile);
            }
        });
    }
    
    /**
     * Unbind from the model string.
     */
    public void dispose() {
        // The adapter field takes whatever unbind returns.
        adapter = UriString.unbind(adapter, this);
    }

    /**
     * Return true if the bound model string is stale.
     */
    public boolean isStale() {

        // With no adapter the value is never stale.
        if (adapter != null && adapter.isStale()) {
            return true;
        }
        return false;
    }
}
