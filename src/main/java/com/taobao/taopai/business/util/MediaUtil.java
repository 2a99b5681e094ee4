package com.taobao.taopai.business.util;

import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads facts and frames of media files.
 */
public class MediaUtil {

    /**
     * Duration of a video file in milliseconds, 0 when it can't be read.
     */
    public static long getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
                // nothing to release
            }
        }
    }

    /**
     * The frame nearest to timeUs, read with the given MediaMetadataRetriever option; a negative
     * option takes the retriever's default frame.
     */
    public static Bitmap getKeyFrame(String path, long timeUs, int option) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return option < 0 ? retriever.getFrameAtTime(timeUs) : retriever.getFrameAtTime(timeUs, option);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
                // nothing to release
            }
        }
    }

    /**
     * Writes the bitmap as a JPEG; nothing is written for a null bitmap, and a failed write is
     * logged.
     */
    public static void saveToFile(File file, Bitmap bitmap) {
        if (file == null || bitmap == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            android.util.Log.w("MediaUtil", "failed to save " + file, e);
        }
    }

    /**
     * The format of the file's video track, or of its first track when it has no video.
     */
    public static MediaFormat getMediaFileInfo(String path) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            MediaFormat first = null;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    return format;
                }
                if (first == null) {
                    first = format;
                }
            }
            return first;
        } finally {
            extractor.release();
        }
    }
}
