/*
 * Logs media-module events under one tag. Start events go to the info level. Results go to warning
 * with the throwable when an error is passed, and otherwise to info with the destination and
 * format. The TaopaiParams arguments are accepted but never logged. One shared instance is kept in
 * TRACKER.
 */
package com.taobao.taopai.business.ut;

import android.media.MediaFormat;
import android.util.Log;

import com.taobao.taopai.business.common.model.TaopaiParams;

import java.io.File;

/**
 * Reports of the media module (video import and export, content downloads). The reports go to the
 * log.
 */
public class MediaModuleTracker extends Tracker {

    private static final String TAG = "MediaModuleTracker";

    public static final MediaModuleTracker TRACKER = new MediaModuleTracker();

    public void onVideoImportStart(TaopaiParams params, String inputPath, MediaFormat fileInfo) {
        Log.i(TAG, "video import start: " + inputPath + " " + fileInfo);
    }

    /**
     * A non-null error selects the warning line, which leaves out the destination and the file
     * format.
     */
    public void onVideoImportResult(TaopaiParams params, Throwable error, long elapsedMillis,
                                    File destination, MediaFormat fileInfo) {
        if (error != null) {
            Log.w(TAG, "video import failed after " + elapsedMillis + " ms", error);
        } else {
            Log.i(TAG, "video import done in " + elapsedMillis + " ms: " + destination + " " + fileInfo);
        }
    }

    public void onVideoExportStart(TaopaiParams params) {
        Log.i(TAG, "video export start");
    }

    /**
     * The result code is logged in both branches; only the error decides the level and whether the
     * format is printed.
     */
    public void onVideoExportResult(TaopaiParams params, int resultCode, Throwable error,
                                    long elapsedMillis, MediaFormat fileInfo) {
        if (error != null) {
            Log.w(TAG, "video export result " + resultCode + " after " + elapsedMillis + " ms", error);
        } else {
            Log.i(TAG, "video export result " + resultCode + " in " + elapsedMillis + " ms: " + fileInfo);
        }
    }

    public void onVideoExportError(Throwable error) {
        Log.w(TAG, "video export error", error);
    }

    public void onVideoExportDataError() {
        Log.w(TAG, "video export data error");
    }

    /**
     * tid and url are joined by string concatenation, so a null prints as "null".
     */
    public void onContentDownloadFailure(int contentType, Object tid, Object url, Throwable error) {
        Log.w(TAG, "content download failed: type " + contentType + " tid " + tid + " url " + url, error);
    }
}
