package com.alibaba.intl.android.network.task;

import java.io.IOException;
import java.io.InputStream;

/**
 * Something a file task reads: a name (the file name a transfer gives it), a path or address, a
 * length in bytes (-1 when unknown), and its content as a stream, which the reader closes.
 */
public class Resource {

    /** Opens the content of a resource. */
    public interface StreamOpener {
        InputStream open() throws IOException;
    }

    private String mResourceName;
    private final String mResourcePath;
    private final long mResourceLength;
    private final StreamOpener mOpener;

    public Resource(String name, String path, long length, StreamOpener opener) {
        mResourceName = name;
        mResourcePath = path;
        mResourceLength = length;
        mOpener = opener;
    }

    public String getResourceName() {
        return mResourceName;
    }

    public void setResourceName(String name) {
        mResourceName = name;
    }

    public String getResourcePath() {
        return mResourcePath;
    }

    public long getResourceLength() {
        return mResourceLength;
    }

    public InputStream getResourceStream() throws IOException {
        if (mOpener == null) {
            throw new IOException("resource has no content: " + mResourcePath);
        }
        return mOpener.open();
    }
}
