package com.ti.ccstudio.grace.internal.data;

import com.ti.ccstudio.grace.data.IFileLocator;
import com.ti.ccstudio.grace.internal.parser.GepDocumentFactory;
import com.ti.ccstudio.grace.internal.parser.IXmlDocument;
import com.ti.ccstudio.grace.ui.data.IPageData;

import java.io.File;

/**
 * Represents cached page data contained within a GEP file.
 */
public class PageDataParser implements IPageList
{
    /** The parent cache for this page data */
    private PageDataCache cachedPageData;

    /** Name of the first page */
    private String name;
    
    /** Title of the first page */
    private String title;
    
    /** Sub-title of the first page */
    private String subtitle;
    
    /** GEP file's last written time when last parsed */
	private long timestamp;
	
	/** Cached filename */
    private File xmlInputFilename;
    
    /** The XML document. */
    private IXmlDocument document;
    
    /** The hyphen that separates the chip from the page name, title, or subtitle. */
    static final String hyphenSeparator = " - ";
	
    /** 
     * @param cachedPageData     The parent cache
     * @param timestamp          The file's last written time
     */
    public PageDataParser(PageDataCache cachedPageData, long timestamp)
    {
        this.cachedPageData = cachedPageData;
        initialize(timestamp);
    }
    
    private void initialize(long timestamp)
    {
		this.timestamp = timestamp;
    }
    
    /* Get the file's timestamp as of the last parse */
    public long getTimestamp()
    {
        return timestamp;
    }
        
    /**
     * The file is kept before opening, so isStale works even when no document is produced. A
     * document that is not a page list leaves name, title and subtitle null for the getters to
     * fill later.
     */
    void loadPages(File inputFile, IFileLocator fileLocator)
	{
	    xmlInputFilename = inputFile;
	    
        document = GepDocumentFactory.openXmlDocument(inputFile, fileLocator, null);
        
        if(document != null && document instanceof IPageList)
        {
            IPageList pageDatas = (IPageList) document;
            name = pageDatas.getName();
            title = pageDatas.getTitle();
            subtitle = pageDatas.getSubtitle();
            
            // Without a list name, take it from the first page and strip the prefix from every page
            if ( (name == null || name.length() == 0) &&
                    pageDatas.getPageCount() > 0)
                {
                	// Page 0's strings are read here, before the loop below rewrites them;
                	// swapping the two steps would lose the prefix.
                	name = textBeforeSeparator(pageDatas.getPage(0).getName());
                	title = textBeforeSeparator(pageDatas.getPage(0).getTitle());
                	subtitle = textBeforeSeparator(pageDatas.getPage(0).getSubtitle());
                	
                	// Walks from the last page to the first; every page, page 0 included, keeps
                	// only the text after its last separator.
                	for(int i = pageDatas.getPageCount(); i-- > 0;)
                	{
                	    IPageData pageData = pageDatas.getPage(i);
                	    
                	    pageData.setName(textAfterSeparator(pageData.getName()));
                	    pageData.setTitle(textAfterSeparator(pageData.getTitle()));
                	    pageData.setSubtitle(textAfterSeparator(pageData.getSubtitle()));
                	}
            }
        }
    }
    
    /**
     * Keeps the text before the last " - ", e.g. "A - B - C" gives "A - B". A string with no
     * separator, or one only at index 0, is returned unchanged; null passes through.
     */
    private static String textBeforeSeparator(String name)
    {
    	if (name != null)
    	{
      	  	int hyphenIndex = name.lastIndexOf(hyphenSeparator);
      	  	if (hyphenIndex > 0)
          	{
      	  		name = name.substring(0, hyphenIndex);
          	}
    	}
    	
    	return name;
    }
    
    /**
     * Keeps the text after the last " - ", e.g. "A - B - C" gives "C". It follows the same index-0
     * and null rules as textBeforeSeparator.
     */
    private static String textAfterSeparator(String name)
    {
    	if (name != null)
    	{
      	  	int hyphenIndex = name.lastIndexOf(hyphenSeparator);
      	  	if (hyphenIndex > 0)
          	{
      	  		name = name.substring(hyphenIndex + hyphenSeparator.length(), name.length());
          	}
    	}
    	
    	return name;
    }
	
	/** 
	 * @return The name of the root (first) page, or an empty string if there is none.
	 **/
	public String getName()
	{
	    // Filled from the document only when the document is a single page, then kept in the field
	    // for later calls.
	    if(name == null && document instanceof IPageData)
	        name = ((IPageData)document).getName();
	    
		return (name == null) ? "" : name;
	}

	/** 
	 * @return The title of the root (first) page, or an empty string if there is none.
	 **/
    public String getTitle()
    {
        if(title == null && document instanceof IPageData)
            title = ((IPageData)document).getTitle();
        
        return (title == null) ? "" : title;
    }

    /** 
     * @return The subtitle of the root (first) page, or an empty string if there is none.
     **/
	public String getSubtitle()
	{
        if(subtitle == null && document instanceof IPageData)
            subtitle = ((IPageData)document).getSubtitle();
        
        return (subtitle == null) ? "" : subtitle;
	}

	/** 
	 * @return The number of page datas, or 0 if there is no document.
	 **/
	public int getPageCount()
	{
	    if(document != null)
	    {
    	    // A page list reports its own count; a lone page counts as one.
    	    if(document instanceof IPageList)
    	        return ((IPageList)document).getPageCount();
    	    if(document instanceof IPageData)
    	        return 1;
	    }
	    
	    return 0;
	}

	/** Get a single IPageData from the associated .gep file */
	public IPageData getPage(int index)
	{
	    if(document != null)
	    {
    	    if(document instanceof IPageList)
    	        return ((IPageList)document).getPage(index);
    	    if(document instanceof IPageData)
    	        if(index == 0)
    	            return (IPageData)document;
	    }
	    
	    return null;
	}
	
	/** 
	 * @return A IPageData, which is analagous to a GEP flyout page.
	 * If there is no flyout page, then a null is returned.
	 **/
	public IPageData getFlyoutPage()
	{
	    if(document != null && document instanceof IPageList)
	        return ((IPageList)document).getFlyoutPage();
	    
	    return null;
	}
	    
	/**
	 * @return True if the .gep file needs to be re-parsed.
	 	This is determined when the last written time of the 
	 	.gep file is different from the cached time of the
	 	last time the file was parsed.
	 	If the timestamp is the same then it is considered
	 	not stale.
	 */
	public boolean isStale()
	{
        // Stale when nothing was loaded, or when the file's modified time differs from the one
        // recorded at parse.
        if (xmlInputFilename != null)
	    {
		    long timestamp = xmlInputFilename.lastModified();
		    if (this.timestamp == timestamp)
                return false;
	    }
		return true;
	}

    /**
     * Zero makes isStale true whenever the file reports a non-zero modified time.
     */
    public void setStale()
    {
        timestamp = 0;
    }

    public File getFilename()
    {
        return xmlInputFilename;
    }

    public PageDataCache getFactory()
    {
        return cachedPageData;
    }
}
