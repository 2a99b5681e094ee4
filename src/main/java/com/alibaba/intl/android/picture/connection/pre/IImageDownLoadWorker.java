package com.alibaba.intl.android.picture.connection.pre;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Downloads one image over some connection: connect, read the response code and body, then
 * disconnect. The head map carries facts of the exchange for tracking.
 */
public abstract class IImageDownLoadWorker {

    protected String url;

    public IImageDownLoadWorker(String url) {
        this.url = url;
    }

    public abstract void connect() throws IOException;

    public abstract void disconnect();

    public abstract int getResponseCode() throws IOException;

    public abstract InputStream getInputStream() throws IOException;

    public abstract int getContentLength();

    public abstract String getHost();

    public abstract String getHeaderField(String key);

    public abstract Map<String, String> getHeadMap();

    public abstract void setIsKeepActive(boolean isKeepActive);

    public abstract boolean isKeepActive();
}
