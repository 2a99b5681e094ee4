/*
 * Collects timing and frame counts for one video export and reports them both to
 * MediaModuleTracker.TRACKER and to a TixelMission built from the session's bootstrap.
 * onExportBegin stores a start time and opens the "export" function. onExportEnd reads the output
 * file's format, fills in a frame rate when the file has none, and closes that function with
 * either the error or a track tree. Between the two calls, muxer callbacks count written video
 * samples and render callbacks count frames, all in plain fields with no synchronization. On API
 * 23 and below both methods return at once, so nothing is reported.
 */
package com.taobao.taopai.business.ut;

import android.media.MediaFormat;
import android.os.Build;
import android.os.SystemClock;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.util.MediaUtil;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.MediaFormatSupport;
import com.taobao.taopai.tracking.MediaMuxerTracker;
import com.taobao.taopai.tracking.TixelMission;
import com.taobao.taopai.tracking.VideoExportStatisticsCollector;
import com.taobao.taopai.utils.TrackingSupport;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.util.HashMap;
import java.util.Map;

public class VideoExportTracker implements VideoExportStatisticsCollector, MediaMuxerTracker {
	private static final String TAG = "VideoExportTracker";

	private final TaopaiParams params;

	private long startTime;

	/**
	 * Created once in the constructor; begin and end both use the name "export" on this same
	 * mission, so they form one start/end pair.
	 */
	private TixelMission mTixelMission;

	public VideoExportTracker(TaopaiParams params, SessionClient sessionClient) {
		this.params = params;

		// TIXEL BEGIN
		mTixelMission = sessionClient.getBootstrap().createMission(sessionClient);
		// TIXEL END
	}

	@Override
	public void onExportBegin(int videoFrameRate, int videoBitRate) {
		//Android 6.0及以下暂不统计转码性能，不能采集准确数据
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            // Returning here also leaves startTime unset; the identical check in onExportEnd stops
            // an end report from going out without a begin.
            return;
        }

		startTime = now();
		MediaModuleTracker.TRACKER.onVideoExportStart(params);

		mTixelMission.functionStart("export");
	}

	@Override
	public void onExportEnd(String videoOutPutPath, int resCode, Throwable e) {
		//Android 6.0及以下暂不统计转码性能，不能采集准确数据
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return;
        }
		
		MediaFormat fileInfo;
		try {
			fileInfo = MediaUtil.getMediaFileInfo(videoOutPutPath);
		} catch (Throwable e1) {
			// A failed probe gives an empty format, so the result report and the track tree are
			// still produced, just without file details.
			fileInfo = new MediaFormat();
		}

		if (fileInfo != null) {
			float t = MediaFormatSupport.getFrameRateF(fileInfo, 0);
			if (0 >= t) {
				// 增补平均帧率参数（渲染帧数 / 时长）
				long duration = MediaFormatSupport.getDuration(fileInfo, 0);
				if (duration > 0) {
					// Duration is in microseconds, hence the 1E06 factor: 300 rendered frames over
					// 10,000,000 µs gives 300 * 1e6 / 1e7 = 30 fps, written back as
					// KEY_FRAME_RATE.
					t = videoRenderFrameCount * 1E06F / duration;
					fileInfo.setFloat(MediaFormat.KEY_FRAME_RATE, t);
				}
			}
		}

		// Milliseconds since boot, from elapsedRealtime, so changes to the wall clock do not
		// distort the measured time.
		long time = now() - startTime;
		MediaModuleTracker.TRACKER.onVideoExportResult(params, resCode, e, time, fileInfo);

		Log.i(TAG, "time = " + time + "  path = " + videoOutPutPath);

		// A failed export sends only the error; the frame count and track tree are attached only
		// on success.
		if (null != e) {
			mTixelMission.functionEnd("export", false, e);
		} else {
			// add video frame count
			MediaFormatSupport.setFrameCount(fileInfo, mTotalFrameCount);

			// media information
			TrackGroup mediaTrack = TrackingSupport.toTrackTree(fileInfo);

			Map<String, Object> bag = new HashMap<>();
			bag.put("mediaTrack", mediaTrack);
			mTixelMission.functionEnd("export", bag);
		}
	}
	/**
	 * Counts video samples passed to the muxer; onStart sets it back to zero and onExportEnd
	 * stores it as the frame count.
	 */
	private long mTotalFrameCount;

	@Override
	public void onWriteMediaSimple(MediaFormat format) {
		String mime = format.getString(MediaFormat.KEY_MIME);
		// Only video samples are counted; audio and any other MIME types are left out.
		if (mime.startsWith("video/")) {
			mTotalFrameCount++;
		}
	}

	private static long now() {
		return SystemClock.elapsedRealtime();
	}

	/**
	 * Both counters grow from the decoder and renderer callbacks below; the render count feeds the
	 * frame-rate fallback in onExportEnd.
	 */
	private int videoDecodeFrameCount;
	private int videoRenderFrameCount;

	@Override
	public MediaMuxerTracker getMediaMuxerTracker() {
		// Returning this object routes the muxer callbacks into the same counter that onExportEnd
		// reads.
		return this;
	}

	@Override
	public void onStart() {
		// reset on media muxer start? or media track start
		mTotalFrameCount = 0;
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onVideoDecodeFrameBegin() {

	}

	@Override
	public void onVideoDecodeFrameEnd(long presentationTimeUs) {
		videoDecodeFrameCount++;
	}

	@Override
	public void onVideoRenderFrameBegin() {

	}

	@Override
	public void onVideoRenderFrameEnd() {
		videoRenderFrameCount++;
	}
}
