/*
 * Checks that PluginWebViewClient hands a page the whole image when WVWebViewClient's request hook
 * serves it. A Robolectric shadow replaces WVWebViewClient.shouldInterceptRequest and answers
 * every URL with IMAGE. The test asks the plugin client for a remote image URL, drains the
 * returned stream and compares it byte for byte with IMAGE.
 */
package com.alibaba.icbu.app.seller.activity.plugin;

import static org.junit.Assert.assertArrayEquals;

import android.taobao.windvane.webview.WVWebViewClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PluginWebViewClientTest.ShadowServedImage.class)
public class PluginWebViewClientTest {
    /** A 1x1 PNG. */
    static final byte[] IMAGE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    /** The web view client behind the plugin's: every request is served with IMAGE. */
    @Implements(WVWebViewClient.class)
    public static class ShadowServedImage {
        @Implementation
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // A new ByteArrayInputStream is built on each call, so every response starts at byte 0
            // even if an earlier response has already been read to its end. The encoding argument
            // is null, which WebResourceResponse accepts for binary content.
            return new WebResourceResponse("image/png", null, new ByteArrayInputStream(IMAGE));
        }
    }

    @Test
    public void aRemoteImageReachesThePageWhole() throws Exception {
        PluginWebViewClient client = new PluginWebViewClient(RuntimeEnvironment.getApplication(), null);

        // The WebView argument is null, so this only passes if the interception path for an image
        // URL does not use the view.
        WebResourceResponse response = client.shouldInterceptRequest(null, "https://example.com/logo.png");

        ByteArrayOutputStream read = new ByteArrayOutputStream();
        InputStream data = response.getData();
        // Reads one byte at a time until read() returns -1. A stream that is truncated, padded or
        // altered then fails the array comparison.
        for (int b = data.read(); b != -1; b = data.read()) {
            read.write(b);
        }
        // assertArrayEquals checks the length first and then every byte, so a response that is
        // only the right size still fails.
        assertArrayEquals(IMAGE, read.toByteArray());
    }
}
