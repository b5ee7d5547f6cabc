/*
 * Converts the workbench selection's .vdx files into XML documents written beside each source
 * file. run gathers filesystem File objects from the IFile entries in the selection. convertFiles
 * then parses each file in a cancellable progress dialog on a worker thread and checks the parse
 * result for errors. It writes the output to the same path with an .xml extension, asking first
 * before it replaces an existing file, and finishes with a summary dialog. The fields root and
 * errorReport pass results from the worker runnable back to the loop and are reset for every file.
 * One OverwriteFilePrompt carries the yes-to-all and no-to-all choices across the whole batch.
 */
package com.ti.ccstudio.grace.ui.actions;

import com.ti.ccstudio.grace.internal.parser.IXmlDocument;
import com.ti.ccstudio.grace.internal.parser.ParserContext;
import com.ti.ccstudio.grace.internal.parser.VisioDocumentFactory;
import com.ti.ccstudio.grace.internal.parser.XMLParseException;
import com.ti.ccstudio.grace.internal.parser.XmlDocumentFactory;
import com.ti.ccstudio.grace.ui.widgets.FormTextMessageDialog;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * This delegate implements the mechanism for converting from *.vdx to
 * a *.xml file used by grace.
 * 
 * @see IObjectActionDelegate
 * 
 */
public class ConvertToXmlActionDelegate implements IObjectActionDelegate {
	/**
	 * Set by setActivePart. run, convertFiles and showErrorMessage all dereference it, so
	 * setActivePart must be called before any of them.
	 */
	private IWorkbenchPart part = null;
	/**
	 * Reset for each file; if it is set while root stays null, it is rethrown and reported the
	 * same way as a parse failure.
	 */
	private XMLParseException errorReport = null;
	/**
	 * Written by the runnable on the progress dialog's worker thread and read after dialog.run
	 * returns. It is cleared for each file so a failed parse cannot reuse the previous file's
	 * document.
	 */
	private IXmlDocument root = null;
	private static final String title = "Exporting Grace Xml format";
	

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		part = targetPart;
	}
	
	/**
	 * Converts a collection of *.vdx files into a *.xml document used by grace.
     * The selection is examined and a list of vdx files is generated.  The files found
     * will be converted one at a time.
     * 
	 * @see IActionDelegate
	 */
	public void run(IAction action) {
		File selectedFile = null;

		// An empty selection does nothing, and no dialog is shown.
		if (!part.getSite().getSelectionProvider().getSelection().isEmpty()) {
			
			ArrayList<File> filesToConvert = new ArrayList<File>();
			
			/* Get the selected files */
			ISelection selection = part.getSite().getSelectionProvider().getSelection();
			if (selection != null && selection instanceof IStructuredSelection) {
				 Iterator<?> iterator = ((IStructuredSelection) selection).iterator(); 
			    	   
				 while (iterator.hasNext()) {
					 Object sel = iterator.next();
					 
			    	 // Only IFile elements are kept, converted to their local filesystem location;
			    	 // folders and other selected objects are skipped.
			    	 if(sel != null && sel instanceof IFile) {
						 selectedFile = ((IFile)sel).getLocation().toFile();
						 
						 if(selectedFile != null) {
							 filesToConvert.add(selectedFile);
						 }
			    	 }
				 }
			}
			else if(selection != null && selection instanceof IFile){
				// Handles a selection object that is itself an IFile rather than a structured
				// selection.
				selectedFile = ((IFile)selection).getLocation().toFile();
				 
				 if(selectedFile != null) {
					 filesToConvert.add(selectedFile);
				 }
			}
			
			/* Now convert the files one at a time */
			convertFiles(filesToConvert);
		}
	}
	
	/**
	 * Converts the given files one at a time and reports the result.
	 * @param filesToConvert
	 */
	private void convertFiles(ArrayList<File> filesToConvert)
	{	
        // The file count decides the style of the overwrite dialog: with more than one file, it
        // offers Yes to All and No to All.
        OverwriteFilePrompt overwriteFilePrompt = new OverwriteFilePrompt(filesToConvert.size());
		
        int nFilesWritten = 0;
		Shell parent = part.getSite().getShell(); 
		
		for(File selectedFile : filesToConvert)
		{
			try
			{
				// Final copy so the anonymous runnable below can capture the current file.
				final File visioFile = selectedFile;
				root = null;
				errorReport = null;
				
				/* Pop up dialog to parse progress */
				ProgressMonitorDialog dialog = new ProgressMonitorDialog(parent); 
				// fork=true runs the parse on a separate thread, and cancelable=true lets the user
				// stop it; dialog.run blocks until it ends. A cancel or a failure in the runnable
				// is caught below as InterruptedException or InvocationTargetException, printed,
				// and the loop moves on to the next file.
				dialog.run(true, true, new IRunnableWithProgress() { 
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException { 
						root = VisioDocumentFactory.openXmlDocument(visioFile, monitor);
			        }
				});
				
				// If both root and errorReport are null, nothing is reported and the file is not
				// counted as written.
				if(root != null)
				{
					/* Found and extracted data from visio diagram shapes */
					/* If it parsed without errors then save it */
					final String errMsg = XmlDocumentFactory.getParsingErrorMessage(root);

					if(errMsg == null)
					{
						String path = selectedFile.getPath();
						// Case-insensitively replaces a trailing .vdx, e.g. "/proj/Pump.VDX"
						// becomes "/proj/Pump.xml"; a path without that suffix is left unchanged.
						path = path.replaceFirst("(?i)\\.vdx$", ".xml");						
						/* Now save the file */
						File xmlFile = new File(path);
						if (doExportXmlFile(parent, xmlFile, root, overwriteFilePrompt)) {
							nFilesWritten++;							
						}
					}
					/*Something went wrong while parsing so dump any parsing error messages*/
					else
					{					
						showErrorMessage(errMsg, visioFile);
					}
				}
				else if(errorReport != null)
				{
					throw errorReport;
				}
			}
			catch(XMLParseException e)
			{	
				// Shows the parse error for this file in its own dialog; the loop then continues
				// with the remaining files.
				showErrorMessage(e.getLocalizedMessage(), selectedFile);
			}
			catch (InvocationTargetException e)
			{
				e.printStackTrace();
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		StringBuilder msg = new StringBuilder();
		// The summary depends on the counts. With 3 files and 2 written, the message is "2 of 3
		// files were created successfully." With a single file that was not written, the message
		// stays empty and no summary appears, since any error or declined overwrite was already
		// shown.
		if (filesToConvert.size() == 1) {
			if (nFilesWritten == 1) {
				msg.append("File \"");
				msg.append(filesToConvert.get(0).getName().replaceFirst("(?i)\\.vdx$", ".xml"));
				msg.append("\" was created successfully.");
			}
		}
		else {
			if (nFilesWritten == 0) {
				msg.append("No files were created successfully.");
			}
			else if (nFilesWritten == filesToConvert.size()) {
				msg.append("All files were created successfully.");
			}
			else {
				msg.append(nFilesWritten);
				msg.append(" of ");
				msg.append(filesToConvert.size());
				msg.append(" files were created successfully.");
			}
		}
		if (msg.length() > 0) {
			MessageDialog.openInformation(parent, title, msg.toString());
		}
	}
	
	/**
	 * Created once per batch so a Yes to All or No to All answer applies to every later existing
	 * file.
	 */
	private static class OverwriteFilePrompt {
		private boolean yesToAll = false;
		private boolean noToAll = false;
		private int nFiles;
		
		private OverwriteFilePrompt(int nFiles) {
			this.nFiles = nFiles;
		}
		
		boolean openQuestionWithToAll(Shell parent, String title, String message) {
			if (this.yesToAll) {
				return true;
			}
			if (this.noToAll) {
				return false;
			}
			MessageDialog dialog = new MessageDialog(parent, title, null, 
				    message, MessageDialog.QUESTION, 
				    new String[] {IDialogConstants.YES_LABEL, IDialogConstants.YES_TO_ALL_LABEL, IDialogConstants.NO_LABEL,  IDialogConstants.NO_TO_ALL_LABEL}, 0);
			int result = dialog.open();
			// Button indices follow the label array: 0 Yes, 1 Yes to All, 2 No, 3 No to All. Any
			// result other than 0 or 1 declines only this file, unless it was 3.
			if (result == 1) {
				yesToAll = true;
			}
			else if (result == 3) {
				noToAll = true;
			}
			return result == 0 || result == 1;
		}
		
		boolean openQuestion(Shell parent, String title, String message) {
			// With a single file, a plain yes/no question is enough.
			if (nFiles > 1) {
				return openQuestionWithToAll(parent, title, message);
			}
			return MessageDialog.openQuestion(parent, title, message);
		}
	}
	
	private void showErrorMessage(String message, File visioFile) 
	{
		FormTextMessageDialog.openMessageDialog(part.getSite().getShell(), "Visio Parsing Error in file \""+visioFile.getName()+"\"", message, MessageDialog.ERROR);
	}

	/**
	 * selectionChanged
	 *  This function is called when the selection changes.
	 *  Determine if Grace's development tools should be enabled
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// The enabled state depends only on the global dev-tools flag, not on what is selected.
		action.setEnabled(WidgetFactoryContext.isGraceDevToolsEnabled());
	}
	
    private static boolean doExportXmlFile(Composite parent, File xmlFilename, IXmlDocument root, OverwriteFilePrompt overwriteFilePrompt)
    {
        try
        {
            // The prompt appears only when the target exists; declining returns false, so the file
            // is not counted.
            if(xmlFilename.exists())
            {
            	String message = "The file \"" + xmlFilename.getName() + "\" already exists.  Do you want to replace this file?";
            	if (!overwriteFilePrompt.openQuestion(parent.getShell(), title, message)) {
                    return false;
            	}
            }
            // Any exception while exporting shows an error dialog and returns false; the batch
            // continues.
            XmlDocumentFactory.exportToFile(root, ParserContext.createXmlContext(xmlFilename));
            return true;
        }
        catch (Exception e)
        {
    		MessageDialog.openError(parent.getShell(), title, e.getLocalizedMessage());
        }
        return false;
    }
}
