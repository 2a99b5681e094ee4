/*
 * Answers questions about local video files through MediaMetadataRetriever: whether a path holds a
 * readable video track, and how long a video runs. A plain file rename sits alongside. Both
 * metadata checks build a retriever, read one key, turn any runtime failure into a negative answer
 * (false or 0), and release the retriever in finally.
 */
package com.taobao.taopai.utils;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;

/**
 * Checks on local video files.
 */
public class TPVideoUtil {
    /** True when the path names a readable file with a video track. */
    public static boolean videoIsReadable(String path) {
        // Checking the file first means a missing or unreadable path never reaches setDataSource.
        if (TextUtils.isEmpty(path) || !new File(path).canRead()) {
            return false;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO));
        } catch (RuntimeException e) {
            return false;
        } finally {
            // release can itself throw; swallowing that keeps the return value already chosen.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static boolean renameVideoFile(String from, String to) {
        // renameTo reports failure as false rather than throwing, and that result is passed
        // straight back.
        return new File(from).renameTo(new File(to));
    }

    /** The duration in microseconds, or 0 when it cannot be read. */
    public static long getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Metadata duration is in milliseconds, so "2500" becomes 2500000; a non-numeric
            // string throws NumberFormatException, a RuntimeException, and yields 0.
            return null == ms ? 0 : Long.parseLong(ms) * 1000;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
