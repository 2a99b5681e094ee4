/*
 * Stand-in for the UGC video script engine (com.taobao.ugcvision): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.ugcvision;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Utils {
    /** Script sizes are given for a screen 750 units wide. */
    private static final float DESIGN_WIDTH = 750f;

    public static Context getApplicationContext() {
        return com.taobao.tao.Globals.getApplication();
    }

    /** A new id, unique per call. */
    public static String generateAutoId() {
        return UUID.randomUUID().toString();
    }

    /** A size of the script in pixels of this screen. */
    public static int adaptSize(int size) {
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        return Math.round(size * screenWidth / DESIGN_WIDTH);
    }

    /** The text of an asset file; null when it can't be read. */
    public static String readFromAssets(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return read(in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The text of a file; null when it can't be read. */
    public static String readText(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return read(in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The length of the video, in milliseconds; 0 when it can't be read. */
    public static long getVideoDuration(Object src) {
        if (src == null) {
            return 0L;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(String.valueOf(src));
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0L : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0L;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // released already
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
