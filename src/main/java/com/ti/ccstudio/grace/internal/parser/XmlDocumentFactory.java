package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.internal.data.ProgressMonitorInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class XmlDocumentFactory implements IXmlDocumentFactory {
	
	private static class Pair {
		private IXmlDocumentElementFactory factory;
		private ParserContext.FileType fileType;
		private Pair(IXmlDocumentElementFactory factory, ParserContext.FileType fileType) {
			this.factory=factory;
			this.fileType=fileType;
		}
	}
	private HashMap<String,Pair> factories=new HashMap<String,Pair>();
	/**
	 * A second call with the same root tag replaces the earlier entry.
	 */
	void addDocumentType(String rootTag,IXmlDocumentElementFactory documentFactory, ParserContext.FileType fileType) {
		factories.put(rootTag,new Pair(documentFactory,fileType));
	}
	
	private String composeUnknownRootErrMsg(String tag) {
		StringBuilder text=new StringBuilder();
		text.append("<form><p>I do not recognize this document.  The root element &lt;"); //$NON-NLS-1$
		text.append(tag);
		text.append("&gt; is unknown.  The root element must be one of the following:</p>"); //$NON-NLS-1$
	    // HashMap order, so the listed tags appear in no fixed order.
	    for (String name:factories.keySet()) {
	    	text.append("<li indent =\"25\" bindent=\"10\">&lt;"); //$NON-NLS-1$
			text.append(name);
			text.append("&gt;</li>"); //$NON-NLS-1$
	    }
	    text.append("</form>"); //$NON-NLS-1$
	    return text.toString();
	}
	    
	/**
	 * Overwrites the file at the context's path in UTF-8, as its header declares; I/O errors are
	 * thrown to the caller.
	 */
	public static void exportToFile(IXmlDocument rootElement,ParserContext context) throws IOException {
		File file=context.getAbsolutePath(context.getFilename());
		try (FileWriter outputFile=new FileWriter(file,StandardCharsets.UTF_8)) {
			outputFile.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n"); //$NON-NLS-1$
			outputFile.write(((IXmlDocumentElement)rootElement).toXmlString("",context)); //$NON-NLS-1$
			outputFile.flush();
		}
	}

	/**
	 * Only root tags are looked up here and parent is ignored. A match sets the context's file
	 * type; an unknown tag throws instead of returning null, so the parse stops at the root.
	 */
	public IXmlDocumentElementFactory getFactory(String tag, AttributeMap attributes,IXmlDocumentElement parent,ParserContext context) throws XMLParseException {
		Pair factoryRecord=factories.get(tag);
		IXmlDocumentElementFactory factory=(factoryRecord==null)?null:factoryRecord.factory;
		if (factory!=null) {
			context.setFileType(factoryRecord.fileType);
			return factory;
		}
		else
			throw new XMLParseException(composeUnknownRootErrMsg(tag));
	}

	// Turn off a parser feature, ignoring parsers that don't support it
	private static void disableFeature(XMLReader parser,String feature) {
		// Parsers that do not recognize or support a feature throw subclasses of SAXException,
		// which are ignored.
		try {
			parser.setFeature(feature,false);
		} catch (SAXException e) {
			// Feature not available in this parser
		}
	}

	/**
	 * Parse an xml file according to the parser provided by the factory.
	 * 
	 * @param inputFile An xml file
	 * @return A root object representing the file's contents
	 */
	protected static IXmlDocument openXmlDocument(File inputFile, IXmlDocumentFactory factory, ParserContext context, IProgressMonitor monitor,String taskMessage) {
		InputStream xmlInputFile=null;
		try {
			try {
				// Parse the file
				xmlInputFile=new FileInputStream(inputFile);
				if (monitor!=null) {
					// Progress is measured against the file length; cancelling throws
					// CancelledByUserException, handled below.
					xmlInputFile=new ProgressMonitorInputStream(xmlInputFile,monitor,inputFile.length(),(taskMessage==null)?"Reading XML file":taskMessage);
				}
				InputSource stream=new InputSource(xmlInputFile);
	
				// Parse the XML in the file
				XMLReader parser=XMLReaderFactory.createXMLReader();
				// Don't resolve external entities or DTDs
				disableFeature(parser,"http://xml.org/sax/features/external-general-entities");
				disableFeature(parser,"http://xml.org/sax/features/external-parameter-entities");
				disableFeature(parser,"http://apache.org/xml/features/nonvalidating/load-external-dtd");
				parser.setErrorHandler(new ErrorHandler() {
					public void fatalError(SAXParseException exception) throws SAXException {
					}
					// Recoverable errors are rethrown, ending the parse with their line and
					// column.
					public void error(SAXParseException e) throws SAXParseException {
						throw e;
					}
					public void warning(SAXParseException err) throws SAXParseException {
						System.out.println("** Warning, line "+err.getLineNumber()+", uri "+err.getSystemId());
						System.out.println("   "+err.getMessage());
					}
				});
				XmlContentHandler parserCallback=new XmlContentHandler(factory,context);
				parser.setContentHandler(parserCallback);
				parser.parse(stream);
		        return parserCallback.getRootElement();
			} catch(SAXParseException exception) {
				// Caught before SAXException because it is a subclass of it.
				throw new XMLParseException(exception.getLocalizedMessage(),exception.getLineNumber(),exception.getColumnNumber());
			} catch(SAXException sxe) {
	            // Unwraps the exception thrown from XmlContentHandler, keeping the position it
	            // recorded.
	            if (sxe.getException() instanceof XMLParseException)
	                throw (XMLParseException)sxe.getException();
                throw new XMLParseException(sxe.getLocalizedMessage());
			} finally {
				// Runs on every path, including the normal return.
				if (xmlInputFile!=null)
					xmlInputFile.close();
			}
		} catch (ProgressMonitorInputStream.CancelledByUserException e1) {
			// Cancellation yields null, unlike failures, which yield an ErrorPage.
			return null;
		} catch (IOException ioe) {
			// I/O failures, including one from close, are also turned into an ErrorPage, so the
			// caller always gets a document unless the user cancelled.
			return new ErrorPage(inputFile,new XMLParseException(ioe.getLocalizedMessage()));
		} catch (XMLParseException e1) {
			return new ErrorPage(inputFile,e1);
		}
}
	/**
	 * Gets the error associated with the parsing, if the parsing failed and
	 * the document is an error page.
	 * 
	 * @param document - an object containing the file's values.
	 * 
	 * @return A String containing the parsing error or null if there was no
	 * error.
	 */
	public static String getParsingErrorMessage(IXmlDocument document) {
		if(document instanceof ErrorPage) {
			return ((ErrorPage) document).getCause();
		}
		else {
			return null;
		}
	}
}
