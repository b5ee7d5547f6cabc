package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.data.IFileLocator;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;

public class GepDocumentFactory extends XmlDocumentFactory
{
	GepDocumentFactory()
	{
		// retrieve the XML element factories from the .gep
		//     files
		super.addDocumentType("gep", Gep.factory, ParserContext.FileType.XML); //$NON-NLS-1$

		// add the HTML element factories for the gep file
		//     Help tabs
		super.addDocumentType("html", Html.factory, ParserContext.FileType.HTML); //$NON-NLS-1$
	}

	/**
	 * This is a helper method that makes it trivial for a user to open a
	 *     ".gep" file in one function call.  Rather than try to speed
	 *     through the details of how to set up this class, it accomplishes
	 *     everything in one simple call.
	 *
	 * @param inputFile - The file to parse.
	 * @param fileLocator - The locator used to resolve referenced files.
	 * @param monitor - A reference to the progress monitor that can be used
	 *     to inform the user of the parsing progress.
	 *
	 * @return the root node of the GEP document
	 */
	public static IXmlDocument openXmlDocument(
			File inputFile,
			IFileLocator fileLocator,
			IProgressMonitor monitor)
	{
		// create a parser context
		ParserContext parserContext = ParserContext.createXmlContext(inputFile);
		// The locator is set on the context before parsing starts, so it is in place for the whole
		// parse.
		parserContext.setFileLocator(fileLocator);

		// Each call builds a new GepDocumentFactory, so no factory state is shared between
		// documents.
		return XmlDocumentFactory.openXmlDocument(
				inputFile,
				new GepDocumentFactory(),
				parserContext,
				monitor,
				"Reading xml file"); //$NON-NLS-1$
	}
}
