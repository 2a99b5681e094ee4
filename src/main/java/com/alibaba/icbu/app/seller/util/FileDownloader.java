/*
 * Downloads a file over HTTP into a download folder under the app's external cache and reports
 * progress, errors and the saved path through a Callback. One process-wide instance holds the
 * application context and an in-memory map from URL text to saved path. The folder is emptied when
 * the instance is created, so the map and the folder start empty together. download checks the URL
 * and the map on the caller's thread, then runs doDownload on a new thread. Callbacks other than a
 * cache hit or a bad URL therefore arrive on that new thread, and every error is reported as code
 * 10000.
 */
package com.alibaba.icbu.app.seller.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileDownloader {

    public interface Callback {

        void onError(int code);

        void onProgress(int percent);

        void onFinish(String filePath);
    }

    private static final String FOLDER_NAME = "download";

    private Context context;

    /**
     * A concurrent map, because downloads write it from their own threads while download reads it
     * on the caller's. Entries are only added, and a hit is used only if its file still exists.
     */
    private Map<String, String> fileLocalCache = new ConcurrentHashMap<String, String>();

    private static FileDownloader sInstance;

    private FileDownloader(Context context) {
        // Only the application context is kept, so the singleton holds no activity.
        this.context = context.getApplicationContext();
        init();
    }

    /**
     * Synchronized so that concurrent first calls create one instance; later calls ignore their
     * context.
     */
    public static synchronized FileDownloader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FileDownloader(context);

        }
        return sInstance;
    }

    public void download(final String url, final Callback callback) {
        // A null callback or an empty url makes the call do nothing.
        if (callback == null || StringUtil.isEmpty(url)) {
            return;
        }

        // check url legal
        URL fileUrl;
        try {
            fileUrl = new URL(url);
        } catch (MalformedURLException e) {
            callback.onError(10000);
            return;
        }

        // check if exist
        String filePath = fileLocalCache.get(fileUrl.toString());
        // A cached path whose file is gone falls through to a fresh download.
        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists()) {
                callback.onFinish(filePath);
                return;
            }
        }

        // Each call starts its own thread, so the same url requested twice before the first
        // finishes is fetched twice.
        new Thread(new Runnable() {
            @Override
            public void run() {
                doDownload(fileUrl, callback);
            }
        }).start();
    }

    void doDownload(URL url, Callback callback) {
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        OutputStream out = null;
        File file = null;
        try {
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.connect();
            // Any status other than 200 is reported as an error before any file is created.
            if (urlConnection.getResponseCode() != 200) {
                callback.onError(10000);
                return;
            }

            // -1 when the server sends no length.
            int total = urlConnection.getContentLength();

            in = new BufferedInputStream(urlConnection.getInputStream());

            int count;
            int currentTotal = 0;

            File folder = getFolder();
            String path = url.getPath();

            // The name ends with the last path segment, behind a unique prefix so that equal
            // names from different urls do not overwrite each other.
            String fileName = path.substring(path.lastIndexOf("/") + 1);


            // For a path ending in report.pdf this gives dl_, then digits, then _report.pdf.
            file = File.createTempFile("dl_", "_" + fileName, folder);

            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();

            byte data[] = new byte[2048];
            out = new FileOutputStream(file);
            while ((count = in.read(data)) != -1) {
                currentTotal += count;
                out.write(data, 0, count);

                // Percent is bytes so far times 100 over the total, computed in long: 1,024 of
                // 4,096 bytes gives 25. Without a length, 10485760 bytes serves as the total, so
                // 5,242,880 bytes read reports 50.
                if (total > 0) {
                    callback.onProgress((int) ((currentTotal * 100L) / total));
                } else {
                    callback.onProgress((int) ((currentTotal * 100L) / 10485760)); // 10M
                }
            }

            // 100 is sent at the end even when the length was unknown, and the path is cached
            // before onFinish.
            callback.onProgress(100);
            fileLocalCache.put(url.toString(), file.getAbsolutePath());
            callback.onFinish(file.getAbsolutePath());

        } catch (IOException e) {
            e.printStackTrace();
            // A partial file is deleted before the error is reported; the cache is not changed.
            if (file != null && file.exists()) {
                file.delete();
            }
            callback.onError(10000);
        } finally {
            // The streams and the connection are closed on every path, including the early return
            // on a non-200 status.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    private File getFolder() {
        // Both init and each download call this, and the folder is created if missing.
        File downloadFolder = new File(context.getExternalCacheDir(), FOLDER_NAME);
        if (!downloadFolder.exists()) {
            downloadFolder.mkdirs();
        }
        return downloadFolder;
    }

    private void init() {
        // Deletes the files left from earlier runs, since the in-memory map that pointed at them
        // starts empty.
        File folder = getFolder();
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

}
