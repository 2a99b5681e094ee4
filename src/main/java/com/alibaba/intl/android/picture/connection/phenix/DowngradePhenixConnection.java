/*
 * Loads a URL for the Phenix image loader over the shared HTTP channel from ChannelPool, following
 * redirects by recursion and reporting the outcome only through the callback. A 200 response hands
 * its stream and length to onFinished. A 3xx response resolves the Location header against the
 * current URL and requests again. Other codes, and any exception thrown along the way, become a
 * ResponseFailureException passed to onError.
 */
package com.alibaba.intl.android.picture.connection.phenix;

import android.text.TextUtils;

import com.alibaba.intl.android.network.channel.ChannelPool;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.core.Response;
import com.alibaba.intl.android.picture.exception.ResponseFailureException;
import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.loader.network.HttpLoader;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Future;

public class DowngradePhenixConnection implements HttpLoader {
    public static final String LOG_TAG = "DowngradePhenixConnection";
    public static final int MAXIMUM_REDIRECTS = 5;


    protected boolean isKeepActive = true;

    @Override
    public void connectTimeout(final int timeout) {
    }

    @Override
    public void readTimeout(final int timeout) {
    }


    /**
     * Get the value of a header field. Safe against NPEs.
     *
     * @param response The http response.
     * @param name     The name of the header field.
     * @return The header value or null if not set
     */
    public String getHeaderField(Response response, String name) {
        if (response == null
                || response.getHeaders() == null
                || response.getHeaders().get(name) == null
                || response.getHeaders().get(name).isEmpty()) {
            return null;
        }
        // When a header repeats, only its first value is returned.
        return response.getHeaders().get(name).get(0);
    }

    @Override
    public Future<?> load(final String url, Map<String, String> headers, FinishCallback callback) {
        try {
            // Starts with zero redirects and no previous URL; any exception from the chain, such
            // as a malformed URL, a redirect loop or too many redirects, is reported as code -1
            // with its message.
            loadDataWithRedirects(new URL(url), 0, null, callback);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(new ResponseFailureException(-1, e.getMessage(), null));
        }
        // The caller gets no Future; the result arrives only through the callback.
        return null;
    }

    private void loadDataWithRedirects(final URL url, final int redirects, final URL lastUrl,
                                       FinishCallback callback) throws Exception {
        // redirects counts hops already followed, so at most five requests are made (four
        // redirects followed), and a fifth redirect throws before any further request.
        if (redirects >= MAXIMUM_REDIRECTS) {
            throw new IOException("Too many (> " + MAXIMUM_REDIRECTS + ") redirects!");
        }

        // Comparing URIs, in particular:
        // 1. comparing scheme is case-insensitive
        // 2. comparing host is case-insensitive
        try {
            // Only catches a redirect straight back to the previous URL; a longer cycle is stopped
            // by the redirect limit instead.
            if (lastUrl != null && url.toURI().equals(lastUrl.toURI())) {
                throw new IOException("In re-direct loop");
            }
        } catch (URISyntaxException ex) {
            // Ignored
        }

        Request request = new Request(url.toString(), "Get");
        Response resp = ChannelPool.getInstance().getHttpChannel().requestStream(request);
        int status = resp.getStatusCode();
        if (status == 200) {
            // The length is taken as the response reports it, and the stream is passed on unread
            // for the callback to consume.
            int contentLen = resp.getContenteLength();
            callback.onFinished(new ResponseData(resp.getStream(), contentLen));
        } else if (status / 100 == 3) {
            // Redirect: follow the Location header.
            String newUrl = getHeaderField(resp, "Location");
            if (TextUtils.isEmpty(newUrl)) {
                throw new IOException("Received empty or null redirect url");
            }
            // Resolves a relative Location against the current URL, so a path starting with /
            // keeps the current scheme and host.
            URL aNewUrl = new URL(url, newUrl);
            // The current URL becomes lastUrl for the loop check on the next hop.
            loadDataWithRedirects(aNewUrl, redirects + 1, url, callback);
        } else if (status == -1) {
            callback.onError(new ResponseFailureException(-1, "Unable to retrieve response code.", null));
        } else {
            // The HTTP request failed
            callback.onError(new ResponseFailureException(resp.getStatusCode(), "service error", null));
        }
    }

    public void setIsKeepActive(final boolean keepActive) {
        isKeepActive = keepActive;
    }

    public boolean isKeepActive() {
        return isKeepActive;
    }

}
