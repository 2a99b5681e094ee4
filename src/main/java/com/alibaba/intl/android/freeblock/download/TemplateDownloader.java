/*
 * Each call runs a blocking OkHttp GET on the executor from ConfigCenter. It stores the body text
 * in the template's templateBin only when that text is non-empty. It then posts onFinished or
 * onFailed to the main looper. One OkHttpClient serves every download of this instance.
 */
package com.alibaba.intl.android.freeblock.download;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.intl.android.freeblock.config.ConfigCenter;
import com.alibaba.intl.android.freeblock.model.FreeBlockTemplate;
import com.alibaba.intl.android.freeblock.util.FBLog;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads template binaries from their url on the FreeBlock executor; the result is put into
 * the template and reported on the main thread.
 */
public class TemplateDownloader {

    private static final String TAG = "TemplateDownloader";

    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public void downloadTemplate(final FreeBlockTemplate template, final DownloadCallback callback) {
        ConfigCenter.getInstance().getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                String bin = null;
                try {
                    // A malformed templateUrl makes the builder throw IllegalArgumentException,
                    // which the catch below logs, and the call counts as a failure.
                    Request request = new Request.Builder().url(template.templateUrl).build();
                    // try-with-resources closes the response once the body has been read in full
                    // by string().
                    try (Response response = mClient.newCall(request).execute()) {
                        ResponseBody body = response.body();
                        // A non-2xx status or a missing body leaves bin null, so the download is
                        // reported as failed.
                        if (response.isSuccessful() && body != null) {
                            bin = body.string();
                        }
                    }
                } catch (IOException | IllegalArgumentException e) {
                    FBLog.w(TAG, "download failed: %s", e.getMessage());
                }
                // An empty body also counts as failure, and templateBin then keeps whatever it
                // held before.
                final boolean success = bin != null && !bin.isEmpty();
                if (success) {
                    // This is set on the worker thread before the post, so the callback on the
                    // main thread reads the new binary.
                    template.templateBin = bin;
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Without a callback, the binary is still stored on the template; only the
                        // report is skipped.
                        if (callback == null) {
                            return;
                        }
                        if (success) {
                            callback.onFinished(template);
                        } else {
                            callback.onFailed(template);
                        }
                    }
                });
            }
        });
    }
}
