/*
 * Stand-in for the Taopai download helper (com.taobao.taopai.reactive.android): downloads a URL into
 * a file when subscribed, on the I/O scheduler.
 */
package com.taobao.taopai.reactive.android;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloaderJob {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** Emits the file once the whole body of the URL is written to it. */
    public static Single<File> create(String url, File file) {
        return Single.fromCallable(() -> {
            Request request = new Request.Builder().url(url).build();
            try (Response response = CLIENT.newCall(request).execute()) {
                if (!response.isSuccessful() || null == response.body()) {
                    throw new IOException("download failed: HTTP " + response.code());
                }
                File parent = file.getParentFile();
                if (null != parent && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent);
                }
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[16384];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
                return file;
            }
        }).subscribeOn(Schedulers.io());
    }
}
