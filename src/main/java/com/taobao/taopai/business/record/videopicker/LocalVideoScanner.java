/*
 * Queries the media store for external videos on the AsyncTask worker thread and turns the
 * accepted rows into VideoInfo objects, publishing each one as soon as it is accepted. The limit
 * and minimum duration are read by the worker, so they must be set before execute. The total row
 * count is stored during the query, so getTotalVideoCount reports 0 until then. The static
 * getVideoInfoExtend fills in or overwrites a VideoInfo's fields from the file's own metadata and
 * does not depend on a scan.
 */
package com.taobao.taopai.business.record.videopicker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.taobao.taopai.business.record.model.VideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Scans the device's videos, newest first, and keeps those that last at least the minimum
 * duration and whose file exists, up to the limit. getTotalVideoCount tells how many videos the
 * device has in all.
 */
public class LocalVideoScanner extends AsyncTask<Void, VideoInfo, List<VideoInfo>> {
    private final Context context;
    /**
     * Integer.MAX_VALUE means no limit.
     */
    private int limit = Integer.MAX_VALUE;
    /**
     * 0 by default, which keeps videos of every duration.
     */
    private long minDurationMs;
    private int totalVideoCount;

    public LocalVideoScanner(Context context) {
        // Keeping the application context means the task holds no reference to an activity.
        this.context = context.getApplicationContext();
    }

    public int getTotalVideoCount() {
        return totalVideoCount;
    }

    public void setLimit(int limit) {
        // Zero or a negative value brings back the unlimited default.
        this.limit = limit > 0 ? limit : Integer.MAX_VALUE;
    }

    public void setMinDuration(long minDurationMs) {
        this.minDurationMs = minDurationMs;
    }

    @Override
    protected List<VideoInfo> doInBackground(Void... voids) {
        List<VideoInfo> result = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        // The column order here fixes the indexes 0 to 3 that the loop reads.
        String[] projection = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.HEIGHT};
        try (Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC")) {
            if (cursor == null) {
                return result;
            }
            // Counts every row before filtering and the limit, so a device with 500 videos of
            // which 20 pass still reports 500.
            totalVideoCount = cursor.getCount();
            // The loop stops at the limit, the last row or cancellation; rows that are skipped do
            // not count toward the limit.
            while (cursor.moveToNext() && result.size() < limit && !isCancelled()) {
                String path = cursor.getString(0);
                long duration = cursor.getLong(1);
                // Rows with no path, a duration shorter than minDurationMs, or a file that no
                // longer exists on disk are dropped.
                if (TextUtils.isEmpty(path) || duration < minDurationMs || !new File(path).exists()) {
                    continue;
                }
                VideoInfo info = new VideoInfo(path);
                info.setDuration(duration);
                info.setWidth(cursor.getInt(2));
                info.setHeight(cursor.getInt(3));
                result.add(info);
                // Each accepted video reaches onProgressUpdate on the main thread before the whole
                // list reaches onPostExecute.
                publishProgress(info);
            }
        } catch (RuntimeException e) {
            // no permission or no media store: nothing found
        }
        // After a caught exception, the videos accepted up to that point are still returned.
        return result;
    }

    @Override
    public void onProgressUpdate(VideoInfo... values) {
    }

    @Override
    public void onPostExecute(List<VideoInfo> videoInfos) {
    }

    /** Reads the rotation, size and duration of the file into the video info. */
    public static void getVideoInfoExtend(VideoInfo videoInfo) {
        // Without a path there is nothing to read, and the info is left as it was.
        if (videoInfo == null || TextUtils.isEmpty(videoInfo.getPath())) {
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoInfo.getPath());
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing key keeps the previous value, but a value that is not numeric throws, is
            // caught below, and leaves the later fields unset.
            if (rotation != null) {
                videoInfo.setRotation(Integer.parseInt(rotation));
            }
            if (width != null) {
                videoInfo.setWidth(Integer.parseInt(width));
            }
            if (height != null) {
                videoInfo.setHeight(Integer.parseInt(height));
            }
            if (duration != null) {
                videoInfo.setDuration(Long.parseLong(duration));
            }
        } catch (RuntimeException e) {
            // unreadable file: the info stays as it was
        } finally {
            try {
                // Released in finally so the retriever is freed even when setDataSource fails.
                retriever.release();
            } catch (Exception ignored) {
                // already released
            }
        }
    }
}
