package com.ti.ccstudio.grace.internal.parser;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;

public class VisioDocumentFactory extends XmlDocumentFactory
{
    VisioDocumentFactory()
    {
        // Maps the root tag "VisioDocument" to the VisioDocument parser for VDX files.
        addDocumentType("VisioDocument", VisioDocument.factory, ParserContext.FileType.VDX);
    }

    /** Open a file and check for errors
	 *
	 * @param monitor   The progress indicator to notify everyone when things work and fail
	 */
	public static IXmlDocument openXmlDocument( File inputFile, IProgressMonitor monitor )
	{
	    // Each call builds a fresh factory and a Visio parser context for this file, and the
	    // progress label names the file.
	    return XmlDocumentFactory.openXmlDocument( inputFile, new VisioDocumentFactory(),
	            ParserContext.createVisioContext( inputFile ), monitor, "Reading Visio file \"" + inputFile.getName() + "\"" );
	}
}
