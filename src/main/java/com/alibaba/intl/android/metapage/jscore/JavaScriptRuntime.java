/*
 * Runs a JavaScript function inside a hidden WebView and blocks the calling background thread
 * until the result arrives or a timeout passes. executeScript takes the lock and calls execute,
 * which posts runScript to the main thread and waits on mSyncObj. runScript creates the WebView on
 * first use. If the same script is already loaded, it calls main(...) directly. Otherwise it
 * stores the script and loads the HTML template; the WebViewClient serves the template files from
 * app assets and the script body from requestScript, and onPageFinished then calls main(...). The
 * evaluateJavascript callback stores the value and notifies the waiter, while callId discards
 * callbacks from superseded calls.
 */
package com.alibaba.intl.android.metapage.jscore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.intl.android.metapage.AppExecutors;
import com.taobao.orange.OrangeConfig;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class JavaScriptRuntime implements IJavaScriptRuntime {
    private static final String TAG = "JavaScriptRuntime";
    private static final String TEMPLATE_HTML = "https://metapage/assets/metapage_html_template.html";
    private static final String TEMPLATE_JS = "https://metapage/assets/metapage_js_template.js";
    private static final String WINDVANE = "https://metapage/assets/metapage_windvane_3.0.6.js";
    private static final String MIMETYPE_JAVASCRIPT = "text/javascript";
    private static final String MIMETYPE_HTML = "text/html";
    private static final String CHARSET_UTF8 = "utf-8";
    private static final Map<String, String> MIMETYPE_LIST = new HashMap<>();
    private final Context context;
    private final Handler uiHandler;
    private final Object mSyncObj;
    private final Lock lock;
    /**
     * The outer reference stays null until a result arrives. The inner one holds the returned
     * value, which may itself be null. This lets execute tell "no result yet" apart from a script
     * that returned null.
     */
    private final AtomicReference<AtomicReference<String>> reference;
    private final AtomicReference<Throwable> error;
    private WVUCWebView webView;
    /**
     * Holds the script currently loaded in the WebView together with the arguments for the first
     * call. onPageFinished and the TEMPLATE_JS interception both read it.
     */
    private final AtomicReference<JsFuncStruct> requestScript;
    /**
     * runScript increments this on every request. callJS captures the value so a callback arriving
     * after a newer request started is dropped.
     */
    private final AtomicInteger callId = new AtomicInteger();

    static {
        // These URLs are answered from app assets named by the URL's last path segment.
        // TEMPLATE_JS is left out because its body comes from requestScript instead.
        MIMETYPE_LIST.put(TEMPLATE_HTML, MIMETYPE_HTML);
        MIMETYPE_LIST.put(WINDVANE, MIMETYPE_JAVASCRIPT);
    }

    public JavaScriptRuntime(Context context) {
        this.mSyncObj = new Object();
        this.lock = new ReentrantLock();
        this.reference = new AtomicReference<>();
        this.error = new AtomicReference<>();
        this.requestScript = new AtomicReference<>();
        this.context = context;
        this.uiHandler = new Handler(Looper.getMainLooper());
    }

    private void callJS(Object... args) {
        // Builds one "%s" per argument so that the outer format yields a main(...) call. For
        // example, the two args 1 and "'x'" give javascript:main(1, 'x'). Each argument is
        // inserted as its string form with no quoting, so string arguments must already be
        // JavaScript literals.
        StringBuffer sb = new StringBuffer();
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (i == 0) {
                    sb.append("%s");
                } else {
                    sb.append(", %s");
                }
            }
        }
        final int id = callId.get();
        try {
            webView.evaluateJavascript(
                    String.format(
                            String.format("javascript:main(%s)", sb),
                            args
                    ),
                    value -> {
                        // A mismatch means runScript was called again after this call started, so
                        // this value belongs to an older request.
                        if (id != callId.get()) {
                            return;
                        }
                        // Wrapped so that a null script result still counts as a result in
                        // execute.
                        reference.set(new AtomicReference<>(value));
                        // Notifying requires the monitor. Because execute holds the monitor from
                        // post until wait releases it, the notification cannot slip in before the
                        // waiter starts waiting.
                        synchronized (mSyncObj) {
                            mSyncObj.notifyAll();
                        }
                    });
        } catch (Throwable th) {
            Log.e(TAG, "failed to execute js", th);
        }
    }

    private String execute(@NonNull String script, @Nullable Object... args) throws InterruptedException {
        synchronized (mSyncObj) {
            uiHandler.post(() -> runScript(script, args));
            // Returns on notify, on timeout or on a spurious wakeup. After a timeout, reference is
            // still null because runScript cleared it.
            mSyncObj.wait(getTimeOut());
        }
        if (reference.get() == null) {
            // The cause is the init failure stored by runScript, or null after a timeout or
            // destroy.
            throw new RuntimeException("failed", error.get());
        }
        return reference.get().get();
    }

    private int getTimeOut() {
        try {
            // A parsed config value is raised to at least 5000 ms: "3000" gives 5000 and "8000"
            // gives 8000. A missing or non-numeric value makes parseInt throw
            // NumberFormatException, which selects 2000.
            return Math.max(Integer.parseInt(OrangeConfig.getInstance().getConfig("asc_metapage", "timeout_for_js_execute", null)), 5000);
        } catch (RuntimeException th) {
            return 2000;
        }
    }

    private void init() {
        webView = new WVUCWebView(context);
        webView.setWebViewClient(new WVUCWebViewClient(context) {
            @Override
            public void onPageFinished(WebView webView, String str) {
                super.onPageFinished(webView, str);
                // Loading the template finishes by invoking main with the arguments stored
                // alongside the script. This is the first call after a script change.
                callJS(requestScript.get().getParamList());
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                String uri = null;
                if (webResourceRequest != null && webResourceRequest.getUrl() != null) {
                    uri = webResourceRequest.getUrl().toString();
                }
                if (MIMETYPE_LIST.containsKey(uri)) {
                    try {
                        return new WebResourceResponse(
                                MIMETYPE_LIST.get(uri),
                                CHARSET_UTF8,
                                context.getAssets().open(webResourceRequest.getUrl().getLastPathSegment()));
                    } catch (IOException e) {
                        Log.e(TAG, "failed to load assets template", e);
                    }
                } else if (TEMPLATE_JS.equals(uri)) {
                    try {
                        WebResourceResponse response= new WebResourceResponse(
                                MIMETYPE_JAVASCRIPT,
                                CHARSET_UTF8,
                                new ByteArrayInputStream(requestScript.get().getScript().getBytes())
                        );
                        Map<String, String> headers = new HashMap<>();
                        // Stops the WebView from caching the script URL. Every script is served
                        // under the same URL, so a cached copy would replace a newer script.
                        headers.put("Cache-Control", "no-store");
                        response.setResponseHeaders(headers);
                        return response;
                    } catch (RuntimeException th) {
                        Log.e(TAG, "failed to load js template: " + requestScript.get());
                    }
                }
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }
        });
    }

    private void runScript(@NonNull String script, @Nullable Object... args) {
        // Clears the previous outcome so that execute only sees a value produced for this request.
        reference.set(null);
        error.set(null);
        callId.incrementAndGet();
        if (webView == null) {
            // A new WebView has no script loaded, so requestScript is cleared to force the
            // template load below.
            requestScript.set(null);
            try {
                init();
            } catch (Throwable e) {
                error.set(e);
                synchronized (mSyncObj) {
                    // Wakes the waiter immediately so that it throws with the init error instead
                    // of waiting for the timeout.
                    mSyncObj.notifyAll();
                }
                return;
            }
        }
        // Matching is by script text only. When the script is unchanged, the page is reused and
        // only main is called again with the new args.
        if (requestScript.get() != null && script.equals(requestScript.get().getScript())) {
            callJS(args);
        } else {
            requestScript.set(new JsFuncStruct(script, args));
            webView.loadUrl(TEMPLATE_HTML);
        }
    }

    @Override
    @Nullable
    public String executeScript(@NonNull String script, @Nullable Object... args) throws RuntimeException {
        // The work is posted to the main thread and this thread then blocks. Blocking the main
        // thread would stop runScript and the callback from ever running.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new UnsupportedOperationException("invalid thread");
        }
        final long startAt = System.currentTimeMillis();
        try {
            // Serializes callers, since reference, error, requestScript and callId hold the state
            // of a single request at a time.
            lock.lock();
            return execute(script, args);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        } finally {
            lock.unlock();
            StringBuilder append = new StringBuilder().append("time to execute script: ");
            append.append(System.currentTimeMillis() - startAt)
                    .append(" ms");
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The WebView is captured before the field is cleared, so the destroy posted to the
            // main thread still has it.
            final WVUCWebView wvWebView = webView;
            AppExecutors.get().mainThread().execute(() -> {
                wvWebView.loadUrl("about:blank");
                wvWebView.destroy();
            });
            webView = null;
        }
        // Drops any runScript still queued. The notify below then wakes a blocked caller so it
        // returns without waiting for the full timeout.
        uiHandler.removeCallbacksAndMessages(null);
        synchronized (mSyncObj) {
            mSyncObj.notifyAll();
        }
    }

    @Override
    public void onPause() {
        if (webView == null) {
            return;
        }
        webView.onPause();
    }

    @Override
    public void onResume() {
        if (webView == null) {
            return;
        }
        webView.onResume();
    }

    @NonNull
    @Override
    public Context getContext() {
        return context;
    }

    @NonNull
    @Override
    public String getType() {
        return "native";
    }

    @Override
    public boolean supportWindow() {
        return true;
    }
}
