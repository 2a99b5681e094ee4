/*
 * Logs each publish stage under one tag: starts and successes at the info level, errors at warning
 * with the throwable. One onPublishStart overload takes the whole publication, the other a video
 * and a step name. TRACKER holds the shared instance.
 */
package com.taobao.taopai.business.ut;

import android.util.Log;

import com.taobao.taopai.publish.UploaderPublication;
import com.taobao.taopai.publish.UploaderPublicationJob;

/**
 * Reports of the publish module: uploads of the video and poster, and each publish step. The
 * reports go to the log.
 */
public class PublishModuleTracker extends Tracker {

    private static final String TAG = "PublishModuleTracker";

    public static final PublishModuleTracker TRACKER = new PublishModuleTracker();

    public void onPublishStart(UploaderPublication publication) {
        Log.i(TAG, "publish start " + publication);
    }

    public void onPublishEnd(Object result, UploaderPublicationJob job) {
        Log.i(TAG, "publish end " + result + " " + job);
    }

    /**
     * The step name leads the line, for example step "upload" logs "upload start " followed by the
     * video's string form.
     */
    public void onPublishStart(Object video, String step) {
        Log.i(TAG, step + " start " + video);
    }

    public void onPublishSuccess(Object video, String step) {
        Log.i(TAG, step + " done " + video);
    }

    public void onPublishError(Object video, String step, Throwable error) {
        Log.w(TAG, step + " failed " + video, error);
    }

    public void onVideoUploadStart(Object video) {
        Log.i(TAG, "video upload start " + video);
    }

    public void onVideoUploadSuccess(Object video) {
        Log.i(TAG, "video upload done " + video);
    }

    public void onVideoUploadError(Object video, Throwable error) {
        Log.w(TAG, "video upload failed " + video, error);
    }

    public void onPosterUploadStart(Object video) {
        Log.i(TAG, "poster upload start " + video);
    }

    public void onPosterUploadSuccess(Object video) {
        Log.i(TAG, "poster upload done " + video);
    }

    /**
     * The poster path is appended after the video so the failing file shows in the log.
     */
    public void onPosterUploadError(Object video, Throwable error, String posterPath) {
        Log.w(TAG, "poster upload failed " + video + " " + posterPath, error);
    }
}
