package com.alibaba.intl.android.network.task.internal;

import android.net.Uri;

import com.alibaba.intl.android.network.channel.ChannelPool;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.core.Response;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.task.Resource;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * The Resource of an address: requested at once over the stream channel; its name is the last
 * part of the path, its length the answer's, its content the answer's body (readable once).
 */
public class HttpDownloader implements Downloader<String> {

    @Override
    public Resource createResource(String url) throws IOException {
        if (url == null || url.length() == 0) {
            throw new IOException("no address");
        }
        Request request = new Request(url, Request.METHOD_GET);
        request.setHeaders(new HashMap<String, String>());
        final Response response;
        try {
            response = ChannelPool.getInstance().getStreamChannel().requestStream(request);
        } catch (ServerStatusException e) {
            throw new IOException("download failed: " + e.code + " " + e.getMessage(), e);
        }
        if (response == null || response.getStream() == null) {
            throw new IOException("download failed: no content from " + url);
        }
        String name = Uri.parse(url).getLastPathSegment();
        return new Resource(name, url, response.getContenteLength(), new Resource.StreamOpener() {
            @Override
            public InputStream open() {
                return response.getStream();
            }
        });
    }
}
