/*
 * Stand-in for the UC web engine (com.uc.webview.export): the response a client gives for a resource
 * request; it is the platform's response.
 */
package com.uc.webview.export;

import java.io.InputStream;
import java.util.Map;

public class WebResourceResponse extends android.webkit.WebResourceResponse {
    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }

    public WebResourceResponse(String mimeType, String encoding, int statusCode, String reasonPhrase,
            Map<String, String> responseHeaders, InputStream data) {
        super(mimeType, encoding, statusCode, reasonPhrase, responseHeaders, data);
    }

    static WebResourceResponse of(android.webkit.WebResourceResponse r) {
        if (r == null) {
            return null;
        }
        return new WebResourceResponse(r.getMimeType(), r.getEncoding(), r.getStatusCode(),
                r.getReasonPhrase() == null || r.getReasonPhrase().isEmpty() ? "OK" : r.getReasonPhrase(),
                r.getResponseHeaders(), r.getData());
    }
}
