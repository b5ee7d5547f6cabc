package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.data.AbstractFileLocator;
import com.ti.ccstudio.grace.data.IFileLocator;
import com.ti.ccstudio.grace.data.RelativeToFileLocator;

import java.io.File;

/**
 * Base class used to keep track of the current context when parsing attributes.
 *
 */
public class ParserContext extends AbstractFileLocator {
    /** Location the current file is being read from */
    private File filename;

    /**
     * A context holds exactly one file type at a time; the is...File() checks below are mutually
     * exclusive.
     */
    enum FileType { GEP, XML, HTML, VDX }

    private FileType fileType;

    ParserContext(FileType fileType, File filename) {
        this.fileType = fileType;
        this.filename = filename;
    }

    public boolean isGepFile() {
        return fileType == FileType.GEP;
    }

    public boolean isXmlFile() {
        return fileType == FileType.XML;
    }

    public boolean isHtmlFile() {
        return fileType == FileType.HTML;
    }

    public boolean isVisioFile() {
        return fileType == FileType.VDX;
    }

    /**
     * Changes only the type flag; the file name, locator and version number are left as they were.
     */
    void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    public static ParserContext createGepContext(File filename) {
        return new ParserContext(FileType.GEP, filename);
    }

    public static ParserContext createXmlContext(File filename) {
        return new ParserContext(FileType.XML, filename);
    }

    public static ParserContext createHtmlContext(File filename) {
        return new ParserContext(FileType.HTML, filename);
    }

    public static ParserContext createVisioContext(File filename) {
        // Returns a VisioParserContext subclass rather than a plain context, unlike the other
        // factory methods.
        return new VisioParserContext(filename);
    }


    /**
     * Build a complete XML style string attribute.
     *
     * @param name XML attribute name
     * @param value XML attribute value
     * @return A string that represents the entire attribute.
     */
    public static String toAttributeString(String name, String value) {
        // A null or empty value makes the whole attribute disappear. Otherwise a trailing space is
        // added so that results can be appended back to back. For example, ("label", "On") gives
        // label="On" followed by a space.
        if (value == null || value.length() <= 0) {
            return "";
        }
        else {
            return name + "=\"" + value + "\" ";
        }
    }

    /**
     * Get the name of the file currently being processed.
     *
     * @return Name of current file.
     */
    public File getFilename() {
        return filename;
    }

    /** Set the name of the file currently being processed. */
    public void setFilename(File filename) {
        this.filename = filename;
    }

    private IFileLocator fileLocator = null;
    @Override public File getAbsolutePath(File relativeFilename) {
        // Resolution order: an explicit locator wins, then the current file's location, and last
        // the JVM working directory.
        if (fileLocator != null) {
            return fileLocator.getAbsolutePath(relativeFilename);
        }
        if (filename != null) {
            return RelativeToFileLocator.getAbsoluteFile(relativeFilename, filename);
        }
        return relativeFilename.getAbsoluteFile();
    }

    /** Set up the locator used for obtaining absolute file names from relative ones.
     */
    public void setFileLocator(IFileLocator fileLocator) {
        this.fileLocator = fileLocator;
    }

    /**
     * This allows the XML to be versioned.
     */
    public static final int latestVersionNumber = 1;
    /**
     * New contexts assume the latest format until setVersionNumber says otherwise.
     */
    private int version = latestVersionNumber;
    public void setVersionNumber(int version) {
        this.version = version;
    }
    public int getVersionNumber() {
        return version;
    }
}
