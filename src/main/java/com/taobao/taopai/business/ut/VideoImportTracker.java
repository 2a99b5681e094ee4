/*
 * Reports timing and file details for one video import to MediaModuleTracker.TRACKER and to a
 * TixelMission from the session's bootstrap. onImportBegin probes the input file, sends a start
 * report, records the time and opens the "import" function. onImportEnd measures the elapsed time,
 * probes the destination file, closes the function with the error or with a track tree carrying
 * the muxer's video frame count, and then sends the result report. The muxer callbacks keep that
 * count in a field that onStart resets. On API 23 and below both begin and end return at once.
 */
package com.taobao.taopai.business.ut;

import android.media.MediaFormat;
import android.os.Build;

import androidx.annotation.Nullable;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.util.MediaUtil;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.MediaFormatSupport;
import com.taobao.taopai.tracking.MediaMuxerTracker;
import com.taobao.taopai.tracking.TixelMission;
import com.taobao.taopai.tracking.VideoImportStatisticsCollector;
import com.taobao.taopai.utils.TrackingSupport;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VideoImportTracker implements VideoImportStatisticsCollector, MediaMuxerTracker {
    private static final String TAG = "VideoImportTracker";
    /**
     * Bag key under which the track tree is handed to functionEnd on success.
     */
    public static final String KEY_MEDIA_TRACK = "mediaTrack";
    private long startTimeMillis;
    private TaopaiParams params;

    // TIXEL BEGIN
    private TixelMission mTixelMission;
    // TIXEL END

    public VideoImportTracker(TaopaiParams params, SessionClient sessionClient) {
        this.params = params;

        // TIXEL BEGIN
        mTixelMission = sessionClient.getBootstrap().createMission(sessionClient);
        // TIXEL END
    }

    @Override
    public void onImportBegin(String videoInputPath) {
        //Android 6.0及以下暂不统计转码性能，不能采集准确数据
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return;
        }

        // Stays null when probing fails, so onVideoImportStart may receive a null format.
        MediaFormat fileInfo = null;
        try {
            fileInfo = MediaUtil.getMediaFileInfo(videoInputPath);
        } catch (Throwable e1) {
            //error 评估解析失败  这种情况单独考虑？ 主要影响 统计 文件分辨率
        }

        MediaModuleTracker.TRACKER.onVideoImportStart(params, videoInputPath, fileInfo);

        // Taken after the probe and the start report, so their cost is not included in
        // elapsedMillis.
        startTimeMillis = Tracker.now();

        mTixelMission.functionStart("import");
    }

    @Override
    public void onImportEnd(@Nullable Throwable error, @Nullable File destinationFile) {
        //Android 6.0及以下暂不统计转码性能，不能采集准确数据
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return;
        }

        long elapsedMillis = Tracker.now() - startTimeMillis;

        MediaFormat fileInfo;
        try {
            // A null destinationFile throws inside this try and ends up as an empty format, just
            // as an unreadable file does.
            fileInfo = MediaUtil.getMediaFileInfo(destinationFile.getAbsolutePath());
        } catch (Throwable e1) {
            //error 评估解析失败  这种情况单独考虑？ 主要影响 统计 文件分辨率
            fileInfo = new MediaFormat();
        }

        Log.i(TAG, "elapsedMillis = " + elapsedMillis);

        if (null != error) {
            // On failure only the error reaches the mission; the frame count and track tree are
            // skipped.
            mTixelMission.functionEnd("import", false, error);
        } else {
            // add video frame count
            MediaFormatSupport.setFrameCount(fileInfo, mTotalVideoFrameCount);

            // media information
            TrackGroup mediaTrack = TrackingSupport.toTrackTree(fileInfo);

            Map<String, Object> bag = new HashMap<>();
            bag.put(KEY_MEDIA_TRACK, mediaTrack);
            mTixelMission.functionEnd("import", bag);
        }

        // Sent for both success and failure, after the mission has already been closed.
        MediaModuleTracker.TRACKER.onVideoImportResult(params, error, elapsedMillis, destinationFile, fileInfo);
    }

    /**
     * Reset by onStart, incremented for each video sample written, and logged by onStop.
     */
    private long mTotalVideoFrameCount = 0;

    @Override
    public void onWriteMediaSimple(MediaFormat format) {
        String mime = format.getString(MediaFormat.KEY_MIME);
        // Audio and other non-video samples are not counted.
        if (mime.startsWith("video/")) {
            mTotalVideoFrameCount++;
        }
    }

    @Override
    public MediaMuxerTracker getMediaMuxerTracker() {
        return this;
    }

    @Override
    public void onStart() {
        // counter
        mTotalVideoFrameCount = 0;
    }

    @Override
    public void onStop() {
        // tracking data output ? end ? ut not support
        Log.i(TAG, "mTotalVideoFrameCount = " + mTotalVideoFrameCount);
    }
}
