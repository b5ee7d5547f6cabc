/*
 * Wraps an input stream and reports to an Eclipse progress monitor how much of a known total byte
 * count has been read or skipped, as a 100-unit task. The task begins in the constructor and ends
 * in close. Reads and skips pass their counts through update, which also aborts with a
 * cancellation exception once the monitor is cancelled. Mark and reset save and restore the byte
 * count together with the delegate's position.
 */
package com.ti.ccstudio.grace.internal.data;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.runtime.IProgressMonitor;

public class ProgressMonitorInputStream extends InputStream {
    
    /**
     * As an IOException, cancellation surfaces through the caller's normal stream error handling.
     */
    public static class CancelledByUserException extends IOException
    {
        public CancelledByUserException()
        {
            super("The operation was cancelled by the user.");
        }
    }
    
    private InputStream delegate;
    private long bytesRead;
    private long markBytesRead;
    private int lastReported;
    private IProgressMonitor monitor;
    private long totalBytes;
    
    private static final int TOTAL_WORK = 100;    
    
    public ProgressMonitorInputStream(InputStream streamToMonitor, IProgressMonitor monitor, long totalBytes, String taskMessage)
    {
        delegate = streamToMonitor;
        this.monitor = monitor;
        // The task starts here, so the monitor must be non-null and close is needed to finish it.
        this.monitor.beginTask(taskMessage, TOTAL_WORK);
        this.totalBytes = totalBytes;
    }

    /**
     * Checks for cancellation before counting; the -1 end of stream counts as nothing. Progress
     * is reported in whole percents, e.g. 250 of 1000 bytes gives 25. Only increases are passed
     * to worked, so reset never takes work back.
     */
    private long update(long bytes) throws IOException
    {
        if(monitor.isCanceled())
            throw new CancelledByUserException();

        bytesRead += Math.max(bytes, 0);

        // totalBytes must be positive, because a zero total makes this long division throw
        // ArithmeticException.
        int newReported = (int)(bytesRead * TOTAL_WORK / totalBytes);

        if(newReported > lastReported)
        {
            monitor.worked(newReported - lastReported);
            lastReported = newReported;
        }

        return bytes;
    }

    @Override
    public int available() throws IOException
    {
        return delegate.available();
    }

    @Override
    public void close() throws IOException
    {
        monitor.done();
        delegate.close();
    }

    @Override
    public synchronized void mark(int readlimit)
    {
        markBytesRead = bytesRead;
        delegate.mark(readlimit);
    }

    @Override
    public synchronized void reset() throws IOException
    {
        delegate.reset();
        // lastReported is not restored, so bytes read again after a reset add no work until the
        // count passes the earlier high mark.
        bytesRead = markBytesRead;
    }

    @Override
    public long skip(long n) throws IOException
    {
        return update(delegate.skip(n));
    }

    @Override
    public boolean markSupported()
    {
        return delegate.markSupported();
    }

    @Override
    public int read(byte[] b) throws IOException
    {
        return (int)update(delegate.read(b));
    }

    @Override
    public int read() throws IOException
    {
        int result = delegate.read();
        
        // At end of stream this read skips update, and with it the cancellation check.
        if(result != -1)
            update(1);

        return result;
    }

    @Override
    public int read(byte b[], int off, int len) throws IOException
    {
        return (int)update(delegate.read(b, off, len));
    }
}
