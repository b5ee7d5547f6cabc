package com.ti.ccstudio.grace.ui.actions;

import com.ti.ccstudio.grace.data.IReloadListener;

import java.io.File;

import org.eclipse.jface.action.Action;

/**
 * The Reload Page Action allows the user to reload the page
 * from the source file.
 * 
 */
public class ReloadPageAction extends Action {
    private IReloadListener reloader;
	private File fileToReload;

	public ReloadPageAction(IReloadListener reloader, File filename) {
        super("&Reload Page");
        this.reloader = reloader;
        this.fileToReload = filename;
	    // Disabled without a reloader, because run dereferences it.
	    setEnabled(this.reloader != null);
    }

    @Override
    public void run() {
    	reloader.onReload(this.fileToReload);
    	super.run();
    }
}
