/*
 * Two shared instances, one for music and one for templates, each cache into their own folder
 * under the app cache directory. Both share one HTTP client and one worker thread. fetchFileByUrl
 * names the file from the URL's MD5 plus the suffix, reports a usable cached copy at once, and
 * otherwise downloads on the worker. The body is written to a .part file and renamed only once
 * complete. Progress and the outcome of a download reach the listener through the main looper.
 */
package com.taobao.taopai.business.music.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a material file (music, template) into its own cache folder and reports on the main
 * thread. A file already downloaded is handed back at once when the cache may be used.
 */
public class FileFetcher {

    private static FileFetcher sMusicInstance;
    private static FileFetcher sTemplateInstance;

    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * A single thread, so a second fetch waits until the first one finishes.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final File directory;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FileFetcher(File directory) {
        this.directory = directory;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized FileFetcher getMusicInstance(Context context) {
        if (sMusicInstance == null) {
            sMusicInstance = new FileFetcher(new File(context.getApplicationContext().getCacheDir(), "taopai_music"));
        }
        return sMusicInstance;
    }

    public static synchronized FileFetcher getTemplateInstace(Context context) {
        if (sTemplateInstance == null) {
            sTemplateInstance = new FileFetcher(new File(context.getApplicationContext().getCacheDir(), "taopai_template"));
        }
        return sTemplateInstance;
    }

    public void fetchFileByUrl(String url, FetchListener listener, boolean useCache, String suffix) {
        fetchFileByUrl(url, listener, useCache, suffix, null);
    }

    /**
     * @param cookie sent as the Cookie header, in its text form, when not null
     */
    public void fetchFileByUrl(final String url, final FetchListener listener, boolean useCache,
                               String suffix, final Object cookie) {
        final FetchEvent event = new FetchEvent();
        event.url = url;
        // Reported synchronously on the caller's thread, without onDownloadStart.
        if (url == null || url.isEmpty()) {
            event.error = new IllegalArgumentException("no url");
            listener.onFetchFailure(event);
            return;
        }
        // The same URL and suffix always map to the same file, for example the MD5 hex followed by
        // .mp3. The cookie is not part of the name.
        final File target = new File(directory, hash(url) + (suffix == null ? "" : suffix));
        event.file = target;
        // An empty file does not count as cached. A cache hit is reported synchronously, without
        // onDownloadStart.
        if (useCache && target.isFile() && target.length() > 0) {
            listener.onFetchSuccess(event);
            return;
        }
        // Called on the caller's thread before the download is queued.
        listener.onDownloadStart();
        EXECUTOR.execute(() -> {
            try {
                download(url, cookie, target, listener);
                mainHandler.post(() -> listener.onFetchSuccess(event));
            } catch (IOException | RuntimeException e) {
                // Deleting the target means a failed download leaves no cache entry. With useCache
                // false, this also removes any earlier copy.
                target.delete();
                event.error = e;
                mainHandler.post(() -> listener.onFetchFailure(event));
            }
        });
    }

    private void download(String url, Object cookie, File target, FetchListener listener) throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        if (cookie != null) {
            builder.header("Cookie", cookie.toString());
        }
        // Creates the cache folder the first time anything is downloaded.
        directory.mkdirs();
        File partial = new File(target.getPath() + ".part");
        try (Response response = CLIENT.newCall(builder.build()).execute()) {
            ResponseBody body = response.body();
            // A response that is not successful, or has no body, fails the fetch.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            // contentLength is -1 when the length is unknown, and then no progress is reported.
            long total = body.contentLength();
            long read = 0;
            int lastPercent = -1;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    read += n;
                    if (total > 0) {
                        // Percent of bytes read; for example, 3 MB of 12 MB gives 25. It is posted
                        // only when it changes, so a download posts at most 101 updates.
                        final int percent = (int) (read * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            mainHandler.post(() -> listener.onFetchProgress(percent));
                        }
                    }
                }
            }
        }
        // Only a fully written body ever takes the target name.
        if (!partial.renameTo(target)) {
            throw new IOException("cannot move download to " + target);
        }
    }

    private static String hash(String url) {
        try {
            // Hex-encodes the 16-byte digest into 32 characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            // Falls back to the hex form of String.hashCode if MD5 or UTF-8 is unavailable.
            return Integer.toHexString(url.hashCode());
        }
    }

    /**
     * Filled in as the fetch proceeds. file is set for every request that has a URL, and error is
     * set only on failure.
     */
    public static class FetchEvent {
        public String url;
        public File file;
        public Throwable error;
    }

    public interface FetchListener {
        void onDownloadStart();

        void onFetchProgress(int progress);

        void onFetchSuccess(FetchEvent event);

        void onFetchFailure(FetchEvent event);
    }
}
