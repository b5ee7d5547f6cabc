package com.ti.ccstudio.grace.ui.actions;

import com.ti.ccstudio.grace.ui.parts.TextFileEditorInput;

import java.io.File;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IGotoMarker;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.MarkerUtilities;

public class ViewPageSourceAction extends Action {
	File sourceFilename;

	
	public ViewPageSourceAction(File filename) {
		super("&Open " + filename.getName());
		sourceFilename = filename;
	    // File.length() is zero for an empty or nonexistent file, so the action is enabled only
	    // for an existing non-empty file.
	    setEnabled(filename != null && filename.length() > 0);
	}
	
	@Override
	public void run() {
		openFileInEditor(sourceFilename, 0);
	}

	/**
	 * Open file in editor
	 * @param fileToOpen file to open
	 * @param line line to jump to, or 0 for none
	 */
	public static void openFileInEditor(File fileToOpen, int line) {

		IPath path = new Path(fileToOpen.getPath());
		
		try {
			IWorkbench workbench = PlatformUI.getWorkbench();
			
			IWorkbenchWindow workbenchWindow= PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			IWorkbenchPage page = workbenchWindow.getActivePage();

			// This is null when the path lies outside the workspace. That case falls through to
			// opening the file directly from the local file system.
			IFile fileResource = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(path);
			IFileStore fileStore = EFS.getLocalFileSystem().getStore(path);
			String editorId = getEditorId(workbench.getEditorRegistry(), fileStore);
			if (fileResource != null) {
				IEditorPart editor = page.openEditor(new FileEditorInput(fileResource), editorId);

				if (line > 0) {
					// Add a marker in the file so we can jump directly to the desired line
					IMarker marker = fileResource.createMarker(IMarker.MARKER);
					// Marker line numbers are 1-based, and 0 means no jump.
					MarkerUtilities.setLineNumber(marker, line);

					// If the editor supports IGotoMarker, let it move the
					// cursor to the location of the marker.
					IGotoMarker gotoAdapter = editor.getAdapter(IGotoMarker.class); 
					if (null!=gotoAdapter) {
					// Move cursor to location of marker
						gotoAdapter.gotoMarker(marker);
					}
					marker.delete();
				}
			}
			else {
				page.openEditor(new TextFileEditorInput(fileStore), editorId);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the editor id for the given file.
	 * @param file
	 * @return the editor id as string
	 */
	private static String getEditorId(IEditorRegistry editorRegistry, IFileStore file) {
	    // Lookup order: the default editor for the file name, then the system in-place editor,
	    // then the system external editor, and finally the plain text editor id.
	    IEditorDescriptor descriptor = editorRegistry.getDefaultEditor(file.getName());
	    if(descriptor == null && editorRegistry.isSystemInPlaceEditorAvailable(file.getName())) {
	        descriptor = editorRegistry.findEditor(IEditorRegistry.SYSTEM_INPLACE_EDITOR_ID);
	    }
	    if(descriptor == null && editorRegistry.isSystemExternalEditorAvailable(file.getName())) {
	        descriptor = editorRegistry.findEditor(IEditorRegistry.SYSTEM_EXTERNAL_EDITOR_ID);
	    }
	    if (descriptor != null) {
    		return descriptor.getId();
	    }
	    return "org.eclipse.ui.DefaultTextEditor";
	}
}
