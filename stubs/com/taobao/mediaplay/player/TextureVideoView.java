/*
 * Stand-in for the media player (com.taobao.mediaplay.player): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.mediaplay.player;

import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.taobao.mediaplay.MediaContext;
import com.taobao.mediaplay.model.MediaLiveWarmupConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnVideoClickListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnVideoSizeChangedListener;

/**
 * Video view of the player engine. This stand-in decodes nothing: it keeps the state its callers
 * set (path, volume, looping, rate, play/pause) and tells its listeners about start, pause and
 * close, with no frames, size or length (0).
 */
public class TextureVideoView {

    /** Holds the player the view currently owns; null while there is none. */
    public static class MediaPlayerRecycler {
        public IMediaPlayer mMediaPlayer;
    }

    /** Time, in ms, to add to the first-render figure. */
    public interface FirstRenderAdapter {
        long getStartTime();
    }

    public final MediaPlayerRecycler mMediaPlayerRecycler = new MediaPlayerRecycler();
    private final MediaContext mMediaContext;
    private final String mToken;
    private final TextureView mView;
    private final List<IMediaPlayLifecycleListener> mLifecycleListeners = new ArrayList<>();
    private IMediaLoopCompleteListener mLoopCompleteListener;
    private IMediaRecycleListener mRecycleListener;
    private OnVideoClickListener mClickListener;
    private OnVideoSizeChangedListener mSizeChangedListener;
    private FirstRenderAdapter mFirstRenderAdapter;
    private Map<String, String> mMonitorData;
    private String mVideoPath;
    private Surface mSurface;
    private int mAspectRatio;
    private boolean mLooping;
    private float mVolume = 1.0f;
    private float mPlayRate = 1.0f;
    private boolean mPlaying;
    private boolean mStarted;
    private boolean mDestroyed;

    public TextureVideoView(MediaContext mediaContext, String token) {
        mMediaContext = mediaContext;
        mToken = token;
        mView = mediaContext != null && mediaContext.getContext() != null ? new TextureView(mediaContext.getContext()) : null;
    }

    public View getView() {
        return mView;
    }

    public String getToken() {
        return mToken;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    /** Width over height of the video; 0 while unknown. */
    public float getAspectRatio() {
        // Always 0 in this stub, as are the duration, width and height below, because nothing is
        // decoded.
        return 0f;
    }

    public long getDuration() {
        return 0L;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public boolean isRecycled() {
        return mMediaPlayerRecycler.mMediaPlayer == null;
    }

    public boolean isHitCache() {
        return false;
    }

    public void setVideoPath(String path) {
        mVideoPath = path;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public void setMonitorData(Map<String, String> monitorData) {
        mMonitorData = monitorData;
    }

    public void setFirstRenderAdapter(FirstRenderAdapter adapter) {
        mFirstRenderAdapter = adapter;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public void setVolume(float volume) {
        mVolume = volume;
    }

    public void setPlayRate(float rate) {
        mPlayRate = rate;
    }

    public void setSurface(Surface surface) {
        mSurface = surface;
    }

    /**
     * The body is empty in this stub, so the size is neither kept nor passed on to any surface.
     */
    public void setSurfaceSize(int width, int height) {
    }

    public void setAspectRatio(int aspectRatio) {
        mAspectRatio = aspectRatio;
    }

    /**
     * The body is empty in this stub, so no live stream is warmed up.
     */
    public void warmupLiveStream(MediaLiveWarmupConfig config) {
    }

    /**
     * In this stub, starting marks the view as playing and tells listeners at once; no frames or
     * prepared event follow.
     */
    public void startVideo() {
        if (mDestroyed) {
            return;
        }
        mStarted = true;
        mPlaying = true;
        for (IMediaPlayLifecycleListener listener : new ArrayList<>(mLifecycleListeners)) {
            listener.onMediaStart();
        }
    }

    public void playVideo() {
        if (mDestroyed) {
            return;
        }
        if (!mStarted) {
            startVideo();
            return;
        }
        mPlaying = true;
        for (IMediaPlayLifecycleListener listener : new ArrayList<>(mLifecycleListeners)) {
            listener.onMediaPlay();
        }
    }

    public void pauseVideo(boolean auto) {
        if (!mPlaying) {
            return;
        }
        mPlaying = false;
        for (IMediaPlayLifecycleListener listener : new ArrayList<>(mLifecycleListeners)) {
            listener.onMediaPause(auto);
        }
    }

    public void seekTo(int position) {
        for (IMediaPlayLifecycleListener listener : new ArrayList<>(mLifecycleListeners)) {
            listener.onMediaSeekTo(position);
        }
    }

    public void closeVideo() {
        mPlaying = false;
        mStarted = false;
        for (IMediaPlayLifecycleListener listener : new ArrayList<>(mLifecycleListeners)) {
            listener.onMediaClose();
        }
    }

    public void destroy() {
        closeVideo();
        mDestroyed = true;
        mLifecycleListeners.clear();
        mLoopCompleteListener = null;
        mRecycleListener = null;
        mClickListener = null;
        mSizeChangedListener = null;
    }

    /**
     * The loop-complete, recycle, click and size listeners set here are only stored in this stub;
     * it never calls them.
     */
    public void registerIVideoLoopCompleteListener(IMediaLoopCompleteListener listener) {
        mLoopCompleteListener = listener;
    }

    public void registerVideoRecycleListener(IMediaRecycleListener listener) {
        mRecycleListener = listener;
    }

    public void registerOnVideoClickListener(OnVideoClickListener listener) {
        mClickListener = listener;
    }

    public void unregisterOnVideoClickListener(OnVideoClickListener listener) {
        if (mClickListener == listener) {
            mClickListener = null;
        }
    }

    public void registerIMediaLifecycleListener(IMediaPlayLifecycleListener listener) {
        if (listener != null && !mLifecycleListeners.contains(listener)) {
            mLifecycleListeners.add(listener);
        }
    }

    public void unregisterIVideoLifecycleListener(IMediaPlayLifecycleListener listener) {
        mLifecycleListeners.remove(listener);
    }

    public void registerOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mSizeChangedListener = listener;
    }

    public void unregisterOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        if (mSizeChangedListener == listener) {
            mSizeChangedListener = null;
        }
    }
}
