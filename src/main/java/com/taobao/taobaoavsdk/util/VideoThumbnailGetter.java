/*
 * Pulls bitmap frames out of a video file through a native handle. The constructor opens the
 * handle and starts a background HandlerThread. getVideoFrame turns a progress fraction into a
 * time and queues one request. The handler thread decodes the frame and passes it to the callback
 * on that same thread. release posts the native release onto the thread and then stops it.
 * mNativeHandler and mCurrentVideoTime are written on the caller's thread and read on the worker.
 */
package com.taobao.taobaoavsdk.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.NonNull;

import tv.danmaku.ijk.media.player.TaobaoMediaPlayer;

public class VideoThumbnailGetter {
    private static final String TAG = VideoThumbnailGetter.class.getSimpleName();
    private static final int MSG_GET_VIDEO_FRAME = 0x12;
    private Handler mHandler = null;
    /**
     * A value of 0 means not opened or already released. It is volatile because the worker thread
     * zeroes it while caller threads check it.
     */
    private volatile long mNativeHandler = 0;
    private long mCurrentVideoTime = 0;
    private long mVideoDuration = 0;
    private HandlerThread mVideoFrameGetterThread;

    static {
        // Native libraries must be loaded before any of the native methods below run.
        TaobaoMediaPlayer.loadLibrariesOnce(null);
    }

    public VideoThumbnailGetter(String videoPath, @NonNull VideoFrameCallback videoFrameCallback) {
        // Uses a default output size of 320 by 200.
        this(videoPath, 320, 200, videoFrameCallback);
    }

    public VideoThumbnailGetter(String videoPath, int dst_width, int dst_height, @NonNull final VideoFrameCallback videoFrameCallback) {
        try {
            mNativeHandler = init(videoPath, dst_width, dst_height);
        } catch (Throwable throwable) {
            // A throwing init is caught so construction still succeeds, leaving the handle 0.
            DWLogUtils.e(TAG, "VideoThumbnailGetter init "+throwable.getMessage());
        }
        if (mNativeHandler == 0) {
            DWLogUtils.e(TAG, "VideoThumbnailGetter start fail");
            // Returning here leaves mHandler null, so getVideoFrame and release become no-ops.
            return;
        }
        mVideoFrameGetterThread = new HandlerThread("VideoFrameGetter");
        mVideoFrameGetterThread.start();
        mHandler = new Handler(mVideoFrameGetterThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Drops requests queued meanwhile, so a burst of calls yields one decode at the
                // latest mCurrentVideoTime.
                removeMessages(MSG_GET_VIDEO_FRAME);
                if (mNativeHandler == 0) {
                    return;
                }
                Bitmap bitmap = getVideoFrame4Bitmap(mNativeHandler, mCurrentVideoTime);
                if (bitmap != null) {
                    // The callback runs on the VideoFrameGetter thread, and a null frame is not
                    // reported.
                    videoFrameCallback.onGetVideoFrame(bitmap);
                }
            }
        };
    }

    public void getVideoFrame(float progress){
        if (mNativeHandler == 0 || mHandler == null) {
            return;
        }
        // Duration is queried lazily and cached once positive; a result of 0 is queried again on
        // the next call.
        if (mVideoDuration <= 0) {
            mVideoDuration = getVideoDuration(mNativeHandler);
        }
        // Example: a duration of 10000 and a progress of 0.25 give a time of 2500, in the native
        // duration's units.
        mCurrentVideoTime = (long)((float)mVideoDuration * progress);
        if (mHandler != null) {
            mHandler.removeMessages(MSG_GET_VIDEO_FRAME);
            mHandler.sendEmptyMessage(MSG_GET_VIDEO_FRAME);
        }
    }

    public void release(){
        if (mNativeHandler == 0) {
            return;
        }
        if (mHandler != null) {
            mHandler.removeMessages(MSG_GET_VIDEO_FRAME);
            // Running the native release on the worker keeps it from overlapping a decode in
            // progress there.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mNativeHandler != 0) {
                        release(mNativeHandler);
                        mNativeHandler = 0;
                    }
                    DWLogUtils.d(TAG, "release Native success");
                }
            });
            // With mHandler null, later getVideoFrame calls return at once and a second release
            // does nothing more.
            mHandler = null;
            if (mVideoFrameGetterThread != null) {
                try{
                    DWLogUtils.d(TAG, "start join this=" + this);
                    long begin = System.currentTimeMillis();
                    DWLogUtils.d(TAG, "mVideoFrameGetterThread.join() time consuming=" + (System.currentTimeMillis() - begin) + " this=" + this);
                    // quitSafely still runs messages already due, including the release Runnable
                    // posted above, before the looper stops.
                    mVideoFrameGetterThread.quitSafely();
                }catch (Throwable throwable) {
                    DWLogUtils.e(TAG, "join error " + throwable.getMessage());
                    throwable.printStackTrace();
                }
                mVideoFrameGetterThread = null;
            }
        }
    }

    public interface VideoFrameCallback{
        void onGetVideoFrame(Bitmap bitmap);
    }

    private static native int getVideoWidth(long handle);

    private static native int getVideoHeight(long handle);

    private static native long getVideoDuration(long handle);

    private static native Bitmap getVideoFrame4Bitmap(long handle, long currentTime);

    private static native long init(String filePath, int dst_width, int dst_height);

    private static native int release(long handle);

}
