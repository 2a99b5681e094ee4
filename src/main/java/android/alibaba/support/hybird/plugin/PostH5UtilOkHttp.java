/*
 * Sends a web page's POST with OkHttp, so that the request can carry the page's own headers and
 * the web view's cookies for the URL. The answer is read on an OkHttp worker thread and handed to
 * the listener on the main thread. onHttpStart comes first, then onHeadersReceived with
 * onHttpResponseProgress(100), then onHttpFinish. A failed request skips the middle two and ends
 * with onHttpFinish(null). All calls share one lazily built client.
 */
package android.alibaba.support.hybird.plugin;

import android.alibaba.support.hybird.view.HybridWebView;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

import com.alibaba.android.intl.hybrid.models.HybridRequest;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Sends the POST of a web page that needs its own request headers (which a web view cannot add to
 * a POST), and hands the answer back on the main thread so the page can be shown from it.
 */
public final class PostH5UtilOkHttp {

    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");
    /**
     * Built once by client() and shared by every request, so connections and threads are reused.
     */
    private static OkHttpClient sClient;

    private PostH5UtilOkHttp() {
    }

    public interface OnHttpListener {
        void onHttpStart();

        void onHttpResponseProgress(int percentage);

        void onHttpUploadProgress(int percentage);

        void onHeadersReceived(int statusCode, Map<String, List<String>> headers);

        /** The answer, or null when the request failed. */
        void onHttpFinish(Response response);
    }

    /** The answer of the request. */
    public static class Response {
        public int statusCode;
        public Map<String, List<String>> headers;
        public byte[] originalData;
    }

    /**
     * Synchronized so that two threads calling at once cannot each build their own client.
     */
    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }

    /**
     * POSTs the request's body to its URL with its headers and the web view's cookies for that URL.
     */
    public static void sendRequest(HybridRequest hybridRequest, HybridWebView webView, final OnHttpListener listener) {
        // Bound to the main looper, so listener calls run on the main thread whatever thread
        // called sendRequest.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // A null post body is sent as an empty form body rather than left out, so the request is
        // still a POST.
        byte[] body = hybridRequest.mH5PostParameter != null ? hybridRequest.mH5PostParameter : new byte[0];
        Request.Builder builder = new Request.Builder()
                .url(hybridRequest.mUrl)
                .post(RequestBody.create(FORM, body));
        if (hybridRequest.mH5Headers != null) {
            for (Map.Entry<String, String> header : hybridRequest.mH5Headers.entrySet()) {
                // Null header names or values are skipped, since OkHttp rejects null in header().
                if (header.getKey() != null && header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        try {
            // Cookies come from the web view's cookie store for the same URL, so the request
            // carries the page's session.
            String cookie = CookieManager.getInstance().getCookie(hybridRequest.mUrl);
            if (cookie != null && !cookie.isEmpty()) {
                builder.header("Cookie", cookie);
            }
        } catch (Exception ignored) {
            // No cookie store in this process: the request goes without cookies.
        }
        if (listener != null) {
            // Called on the caller's thread before the request is queued, not posted to the main
            // thread.
            listener.onHttpStart();
        }
        // enqueue runs the call on an OkHttp worker thread; the callbacks below run there too.
        client().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure or timeout, such as more than 15 s to connect or 30 s to read,
                // is reported as a null response.
                deliver(mainHandler, listener, null);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response okResponse) throws IOException {
                final Response response = new Response();
                // The status, headers and body are read before the finally block closes the
                // response, because a closed body can no longer be read.
                try {
                    response.statusCode = okResponse.code();
                    response.headers = okResponse.headers().toMultimap();
                    response.originalData = okResponse.body() != null ? okResponse.body().bytes() : null;
                } catch (IOException e) {
                    // A body that fails mid-read is reported as a failure, and the return skips
                    // the headers callback.
                    deliver(mainHandler, listener, null);
                    return;
                } finally {
                    okResponse.close();
                }
                if (listener != null) {
                    // Posted before deliver, and both go through the same main handler, so the
                    // page sees headers and 100% before onHttpFinish.
                    mainHandler.post(() -> {
                        listener.onHeadersReceived(response.statusCode, response.headers);
                        listener.onHttpResponseProgress(100);
                    });
                }
                deliver(mainHandler, listener, response);
            }
        });
    }

    /**
     * Does nothing when there is no listener; the request still runs.
     */
    private static void deliver(Handler mainHandler, final OnHttpListener listener, final Response response) {
        if (listener != null) {
            mainHandler.post(() -> listener.onHttpFinish(response));
        }
    }
}
