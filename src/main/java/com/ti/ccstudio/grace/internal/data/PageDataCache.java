package com.ti.ccstudio.grace.internal.data;

import com.ti.ccstudio.grace.data.FixedSizeCache;
import com.ti.ccstudio.grace.data.IFileLocator;

import java.io.File;

/**
 * Manages the collection of cached page data
 * contained within a GEP file.
 */
public class PageDataCache
{
	private FixedSizeCache<File, PageDataParser> cache = null;
	
    /**
     * Construct a PageDataCache with a maximum cache size.
     * 
     * @param maxCacheSize    The maximum number of items that can be contained in the cache.  
     *                        If (maxCacheSize <= 0), then there is no cache, meaning that 
     *                        getParser() will always create a new parser that must re-parse the file.
     */
	public PageDataCache(int maxCacheSize)
	{
	    if (maxCacheSize > 0)
	    {
	        cache = new FixedSizeCache<File, PageDataParser>(maxCacheSize);
	    }
	}

	/**
	 * Construct a PageDataCache with no caching.
	 */
	public PageDataCache()
	{
	}
	
    /** Return a parser, re-parsing the file if it is not cached or has changed. */
    public PageDataParser getParser(File inputFile, IFileLocator fileLocator)
	{
	    // Read before parsing, so an edit made while the file is being parsed leaves a mismatched
	    // timestamp and forces a re-parse on the next call.
	    long timestamp = inputFile.lastModified();	    
	    PageDataParser parser = null;
	    
	    if(cache == null)
	    {
            parser = new PageDataParser(this, timestamp);
            parser.loadPages(inputFile, fileLocator);
	    }
	    else
	    {
    	    // A cached parser is reused only while the file's modified time still equals the one
    	    // recorded when it was parsed; otherwise it is replaced.
    	    parser = cache.get(inputFile);
    
    		if (parser == null || parser.getTimestamp() != timestamp)
    		{	
    		    parser = new PageDataParser(this, timestamp);
    		    parser.loadPages(inputFile, fileLocator);
    		    cache.put(inputFile, parser);
    		}
	    }

		return parser;
	}
	
	/**
	 * Returns false only if the given file is in the cache and is not stale.
	 */
	public boolean isStale(String xmlInputFilename)
	{
	    if(cache != null)
	    {
    	    PageDataParser parser = cache.get(new File(xmlInputFilename));
    	    
    	    if(parser != null)
    	        return parser.isStale();
	    }
	    	    
		return true;
	}

	/**
	 * Marks the cached page data for the given file as stale by removing it from the cache.
	 */
	public void setStale(File filename)
	{
	    // Without a cache there is nothing to drop.
	    if (cache != null)
	        cache.remove(filename);
	}
}
