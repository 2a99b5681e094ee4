/*
 * Fetches an image through the shared HTTP channel from ChannelPool and keeps the returned
 * Response, which the accessors then read. connect must run before getResponseCode, getInputStream
 * or getContentLength, because those read mResponse without a null check. disconnect closes the
 * response stream and clears the field, after which only getHeaderField and disconnect remain
 * usable.
 */
package com.alibaba.intl.android.picture.connection.pre;

import android.nirvana.core.cache.utils.IOUtils;

import com.alibaba.intl.android.network.channel.AbsRequestChannel;
import com.alibaba.intl.android.network.channel.ChannelPool;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.core.Response;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DowngradeImageDownloadWorker extends IImageDownLoadWorker {
    public static final String TAG = "DowngradeImageDownloadWorker";
    /**
     * Set by connect and cleared by disconnect.
     */
    private Response mResponse;

    public DowngradeImageDownloadWorker(String url) throws MalformedURLException {
        super(url);
    }

    @Override
    public void connect() throws IOException {
        Request request = new Request(url, "Get");
        AbsRequestChannel channel = ChannelPool.getInstance().getHttpChannel();
        try {
            mResponse = channel.requestStream(request);
        } catch(IOException e) {
            // An IOException passes through unchanged; any other exception from the channel is
            // wrapped, so callers only have to handle IOException.
            throw e;
        } catch(Exception e) {
            throw new IOException(e);
        }
    }

    @Override
    public Map<String, String> getHeadMap() {
        // This path collects no diagnostic headers, so each call returns a new, empty map.
        return new HashMap<>();
    }

    @Override
    public void disconnect() {
        InputStream inputStream = mResponse == null ? null : mResponse.getStream();
        if(inputStream != null) IOUtils.closeStream(inputStream);
        mResponse = null;
    }

    @Override
    public int getResponseCode() throws IOException {
        return mResponse.getStatusCode();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return mResponse.getStream();
    }

    @Override
    public int getContentLength() {
        // Narrows the long length to int; a length above Integer.MAX_VALUE keeps only its low 32
        // bits.
        return Long.valueOf(mResponse.getContenteLength()).intValue();
    }

    @Override
    public String getHost() {
        return null;
    }

    @Override
    public void setIsKeepActive(boolean isKeepActive) {

    }

    @Override
    public boolean isKeepActive() {
        // Fixed at true; setIsKeepActive above stores nothing.
        return true;
    }

    @Override
    public String getHeaderField(String key){
        Map<String, List<String>> headers = mResponse == null ? null : mResponse.getHeaders();
        List<String> values = headers == null? null : headers.get(key);
        // Returns only the first value of a multi-valued header. It returns null when there is no
        // response, no header map, or a missing or empty value list.
        return values != null && !values.isEmpty() ? values.get(0) : null;
    }
}
