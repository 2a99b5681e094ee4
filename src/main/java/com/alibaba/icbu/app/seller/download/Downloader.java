/*
 * Downloads run in the background: download checks its input and starts a thread that calls fetch,
 * discarding its boolean result. fetch does the whole transfer and cleans up its connection and
 * writer on every path.
 */
package com.alibaba.icbu.app.seller.download;

import com.alibaba.icbu.app.seller.util.Logger;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a DownloadObject into a folder on a thread of its own, writing through SaveItemFile.
 * The file is first written as NAME.tmp and renamed to its name once the whole body has arrived.
 */
public class Downloader {

    private static final String TAG = "Downloader";

    private Downloader() {
    }

    /**
     * Returns at once. A null object, url or fileName drops the request without any log.
     */
    public static void download(final DownloadObject object, final String dir) {
        if (object == null || object.url == null || object.fileName == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(object, dir);
            }
        }, "seller-download").start();
    }

    static boolean fetch(DownloadObject object, String dir) {
        File target = new File(dir, object.fileName);
        File temp = new File(dir, object.fileName + ".tmp");
        HttpURLConnection connection = null;
        SaveItemFile out = null;
        try {
            connection = (HttpURLConnection) new URL(object.url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status but 200, such as 206 or a redirect left unfollowed, fails before the
            // target is touched.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.w(TAG, "download failed, status " + connection.getResponseCode() + ": " + object.url);
                return false;
            }
            // Removes a leftover .tmp from an earlier failed run so the write starts fresh.
            temp.delete();
            out = new SaveItemFile(temp.getAbsolutePath(), 0);
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // A negative count from SaveItemFile aborts the download. The partial .tmp stays,
                // and finally closes the writer.
                if (out.write(buffer, 0, read) < 0) {
                    return false;
                }
            }
            in.close();
            out.close();
            // Cleared so finally does not close the writer a second time.
            out = null;
            // Deletes the old target first so the rename can take its place. If the rename then
            // fails, the old file is already gone and false is returned.
            target.delete();
            return temp.renameTo(target);
        } catch (Exception e) {
            Logger.w(TAG, "download failed: " + object.url, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
