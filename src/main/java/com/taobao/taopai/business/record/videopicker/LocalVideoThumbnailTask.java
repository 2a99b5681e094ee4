/*
 * Builds video thumbnails off the main thread from a private copy of the given list, in list
 * order. Each bitmap is published together with the position it had in that list, so a listener
 * can match it to its cell. The onProgressUpdate of this class does nothing with them.
 */
package com.taobao.taopai.business.record.videopicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.taobao.taopai.business.record.model.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes a small thumbnail of each video of the list, in order. Each one made is published as
 * {index as a String, Bitmap}.
 */
public class LocalVideoThumbnailTask extends AsyncTask<Void, Object, Void> {
    private final Context context;
    private final List<VideoInfo> videos;

    public LocalVideoThumbnailTask(Context context, List<VideoInfo> videos) {
        // Keeps the application context rather than the caller's, so a running task does not hold
        // on to an activity.
        this.context = context.getApplicationContext();
        // A copy, so changes to the caller's list cannot shift the indices while the loop runs.
        this.videos = new ArrayList<>(videos);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Cancellation is checked once per video, so a thumbnail already being decoded still
        // finishes.
        for (int i = 0; i < videos.size() && !isCancelled(); i++) {
            VideoInfo video = videos.get(i);
            // Skipped entries still advance i, which keeps the published indices equal to list
            // positions.
            if (video == null || TextUtils.isEmpty(video.getPath())) {
                continue;
            }
            Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(video.getPath(),
                    MediaStore.Images.Thumbnails.MINI_KIND);
            if (thumbnail != null) {
                publishProgress(String.valueOf(i), thumbnail);
            }
        }
        return null;
    }

    @Override
    public void onProgressUpdate(Object... values) {
    }
}
