/*
 * Saves and loads one text per video id in a fixed folder under the app's cache directory. Each
 * file is named by the MD5 of the id, so any id gives a usable file name. Both public methods are
 * synchronized on the class, so in one process a read never overlaps a save. A null context or an
 * empty id makes either call do nothing, and I/O failures are logged, not thrown.
 */
package com.alibaba.sdk.android.mediaplayer.utils;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.orange.util.MD5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Keeps the resolved resources of a video (JSON text) on disk, one file per video id. */
public final class DoveVideoResourcesCacheUtils {
    private static final String TAG = "DoveVideoResourcesCache";
    private static final String DIR_NAME = "dove_video_resources";

    private DoveVideoResourcesCacheUtils() {
    }

    private static File fileOf(Context context, String videoId) {
        return new File(new File(context.getCacheDir(), DIR_NAME), MD5Util.md5(videoId));
    }

    /** @return the saved text, or null when nothing was saved for the id */
    public static synchronized String readFile(Context context, String videoId) {
        if (context == null || TextUtils.isEmpty(videoId)) {
            return null;
        }
        File file = fileOf(context, videoId);
        if (!file.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            // A read may return fewer bytes than asked, so this loops until the buffer is full or
            // the stream ends. If the file shrank after its length was taken, only the bytes read
            // are decoded.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            DoveLogUtil.logE(TAG, "readFile videoId=" + videoId, e);
            return null;
        }
    }

    /** An empty text removes what was saved for the id. */
    public static synchronized void saveFile(Context context, String videoId, String content) {
        if (context == null || TextUtils.isEmpty(videoId)) {
            return;
        }
        File file = fileOf(context, videoId);
        // Null or empty content deletes the file instead of writing an empty one, so readFile then
        // returns null.
        if (TextUtils.isEmpty(content)) {
            file.delete();
            return;
        }
        File dir = file.getParentFile();
        // When the folder is missing and can't be created, the save is dropped without a log line.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return;
        }
        // FileOutputStream truncates an existing file, so the new text replaces the old one whole.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            DoveLogUtil.logE(TAG, "saveFile videoId=" + videoId, e);
        }
    }
}
