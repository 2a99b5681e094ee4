/*
 * Wraps one DoveVideoView player and relays its state callbacks to Dart as maps over a per-player
 * Flutter EventChannel. The player is built lazily: setEventChannel installs a stream handler, and
 * only when Dart starts listening does onListen store the sink and call initPlayer, which builds
 * the view from the VideoParams given to the constructor. Until then, and again after release, the
 * control methods (start, pause, seekTo, setMute) do nothing. Most listener callbacks build a map
 * with an "event" key and post the sink call to the main looper, so events reach Dart on the main
 * thread whichever thread the player calls back on.
 */
package com.alibaba.flutter_dove_player;

import android.alibaba.support.util.LogUtil;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoInfo;
import com.alibaba.sdk.android.mediaplayer.model.VideoScenarioType;
import com.alibaba.sdk.android.mediaplayer.model.VideoTrackParams;
import com.alibaba.sdk.android.mediaplayer.utils.LiveUrlConvertUtils;
import com.alibaba.sdk.android.mediaplayer.videoview.DoveVideoView;
import com.alibaba.sdk.android.mediaplayer.videoview.VideoStateListener;
import com.alibaba.sdk.android.mediaplayer.videoview.VideoStateNotifier;

import io.flutter.plugin.common.EventChannel;

import java.util.HashMap;
import java.util.Map;

public class DovePlayerWrap implements VideoStateListener {
    /**
     * 播放会话开始
     */
    public static final String PREPARING = "preparing";
    /**
     * 播放就绪（可以播放）
     */
    public static final String PREPARED = "prepared";
    /**
     * 播放开始
     */
    public static final String PLAYING = "playing";
    /**
     * 播放暂停
     */
    public static final String PAUSED = "paused";
    /**
     * 播放进度同步，事件参数包括：playbackTime 播放的时间点
     */
    public static final String PROGRESS = "progress";
    /**
     * 播放结束
     */
    public static final String COMPLETED = "completed";

    /**
     * 加载状态改变 isLoading = 1 开始加载 isLoading = 0 结束加载
     */
    public static final String LOADING_CHANGED = "loadingChanged";
    /**
     * ERROR carries an errorCode, DESTROY is sent from onVideoRelease, and RENDERED carries width,
     * height and duration in seconds.
     */
    public static final String ERROR = "error";
    public static final String DESTROY = "destroy";
    public static final String RENDERED = "rendered";

    /**
     * Set by onVideoPrepared and read by onRenderedFirstFrame, which divides it by 1000; it stays
     * 0 if the first frame is rendered before the player reports prepared.
     */
    private double mDuration;

    /**
     * Simple class name followed by the module suffix, used for every log call in this class.
     */
    private static final String TAG = DovePlayerWrap.class.getSimpleName() + ModuleConstantUtil.MODULE_NAME;

    /**
     * Every event sink call is posted through this handler, because Flutter event sinks are meant
     * to be called on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Null until initPlayer runs and again after release; each control method checks for null, so
     * calls made before Dart listens or after release are ignored.
     */
    private DoveVideoView mDoveVideoView;

    /**
     * Kept only so that onVideoRelease can detach the stream handler.
     */
    private EventChannel mEventChannel;

    /**
     * Read by initPlayer and convertResourcesToVideoInfo; release clears its surface.
     */
    public VideoParams mVideoParams;

    /**
     * Set in onListen; while it is null, every callback skips sending its event.
     */
    private EventChannel.EventSink mEventSink;

    /**
     * Passed as extra params to VideoTrackParams when the player is built, so it must be set
     * before Dart starts listening to have any effect.
     */
    public HashMap<String, String> extraInfo;

    /**
     * Only stores the params; no player exists until setEventChannel has been called and Dart
     * listens on that channel.
     */
    public DovePlayerWrap(VideoParams params) {
        mVideoParams = params;
    }

    /**
     * Builds the player at most once: a second onListen finds mDoveVideoView set and keeps the
     * existing player, and null params leave it unbuilt so all controls stay no-ops.
     */
    private void initPlayer() {
        if (mVideoParams == null) {
            return;
        }
        if (mDoveVideoView == null) {
            // The track params carry the scene from Dart and a fixed "content" label.
            VideoTrackParams videoTrackParams = new VideoTrackParams(mVideoParams.scene, String.valueOf("content"));
            videoTrackParams.setExtraParams(extraInfo);
            // Null when there is no resource string or it fails to parse; the builder still gets
            // the videoId and videoUrl.
            DoveVideoInfo doveVideoInfo = convertResourcesToVideoInfo(mVideoParams.videoResources);
            DoveVideoView.Builder builder = new DoveVideoView.Builder(mVideoParams.activity, videoTrackParams)
                    .setVideoResource(doveVideoInfo)
                    .setVideoId(mVideoParams.videoId)
                    .setLoopPlay(mVideoParams.loop)
                    .setVideoScenarioType(mVideoParams.isLive ? VideoScenarioType.LIVE : VideoScenarioType.PLAY_BACK)
                    .setSurface(mVideoParams.surface)
                    .setSurfaceTexture(mVideoParams.surfaceTexture)
                    .setVideoUrl(mVideoParams.videoUrl)
                    .setAutoStart(mVideoParams.autoPlay)
                    .setMute(mVideoParams.muted);
            mDoveVideoView = builder.build();
            // Registering this object is what routes the player's state changes into the callbacks
            // below.
            mDoveVideoView.addVideoStateListener(this);
        }

    }

    /**
     * initPlayer passes mVideoParams.videoResources, which is the string parsed here. For live
     * streams it reads flvUrl and rtcUrl from a JSON object and hands both to LiveUrlConvertUtils;
     * otherwise it deserialises the whole string into a DoveVideoInfo. A parse failure is logged
     * and gives null.
     */
    public DoveVideoInfo convertResourcesToVideoInfo(String videoResources) {
        if (videoResources == null) {
            return null;
        }
        DoveVideoInfo doveVideoInfo = null;
        if (mVideoParams.isLive) {
            JSONObject jsonObject = null;
            try {
                jsonObject = JSON.parseObject(mVideoParams.videoResources);
            } catch (Throwable e) {
                LogUtil.e(TAG, "parseObject", e);
            }
            // Either a parse error or JSON that parses to null ends here, and the player is then
            // built without resource info.
            if (jsonObject == null) {
                return null;
            }
            // With fastjson, a missing key gives null, and these nulls are still passed on to
            // putLiveInfo.
            String flvUrl = jsonObject.getString("flvUrl");
            String rtcUrl = jsonObject.getString("rtcUrl");
            doveVideoInfo = new DoveVideoInfo();
            LiveUrlConvertUtils.putLiveInfo(doveVideoInfo, rtcUrl, flvUrl);
            return doveVideoInfo;
        }
        try {
            doveVideoInfo = JSON.parseObject(mVideoParams.videoResources, DoveVideoInfo.class);
        } catch (Throwable e) {
            LogUtil.e(TAG, "parseObject", e);
        }
        return doveVideoInfo;
    }

    public void pause() {
        if (mDoveVideoView != null) {
            mDoveVideoView.pause();
        }
    }

    /**
     * Stops and releases the player, then releases the Surface that the plugin created for this
     * texture; both references are cleared, so a repeated call does nothing more.
     */
    public void release() {
        if (mDoveVideoView != null) {
            mDoveVideoView.stop();
            mDoveVideoView.release();
            mDoveVideoView = null;
        }
        if (mVideoParams != null) {
            if (mVideoParams.surface != null) {
                try {
                    mVideoParams.surface.release();
                } catch (Throwable e) {
                    LogUtil.e(TAG, "surface.release", e);
                }
                mVideoParams.surface = null;
            }
        }
    }

    /**
     * The position is in milliseconds; the plugin converts seconds from Dart, so 2.5 s arrives
     * here as 2500.
     */
    public void seekTo(long position) {
        if (mDoveVideoView != null) {
            mDoveVideoView.seek(position);
        }
    }

    /**
     * Must be called before Dart listens, because the onListen handler is what triggers
     * initPlayer; onCancel leaves the sink and the player untouched.
     */
    public void setEventChannel(EventChannel eventChannel) {
        this.mEventChannel = eventChannel;
        this.mEventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                // The sink is stored before initPlayer runs, so any callback fired while the
                // player is being built can already deliver its event.
                mEventSink = events;
                LogUtil.d(TAG, "onListon: mEventSink" + mEventSink);
                initPlayer();
            }

            @Override
            public void onCancel(Object arguments) {
            }
        });
    }

    public void setMute(boolean mute) {
        if (null != mDoveVideoView) {
            mDoveVideoView.setMute(mute);
        }
    }

    public void start() {
        if (mDoveVideoView != null) {
            mDoveVideoView.start();
        }
    }

    /**
     * isLoading is sent as the string "1" or "0", not as a boolean, matching the LOADING_CHANGED
     * contract.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {
        LogUtil.v(TAG, "onLoadingChanged + isLoading:" + isLoading);
        if (mEventSink != null) {
            // The map is filled before posting and captured as final, so the runnable sends
            // exactly these values later on the main thread.
            final Map<String, Object> event = new HashMap<String, Object>();
            event.put("event", LOADING_CHANGED);
            event.put("isLoading", isLoading ? "1" : "0");
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mEventSink.success(event);
                }
            });
        }
    }

    @Override
    public void onLoopCompletion() {
        // A loop completion goes to VideoStateNotifier as a prepared notification; nothing is sent
        // over the event channel.
        VideoStateNotifier.notifyPrepared(this);
    }

    @Override
    public void onMediaRecycled() {

    }

    /**
     * Width and height are sent as doubles, and the duration in seconds from mDuration; for
     * example, 15000 becomes 15.0, since mDuration is a double and the division is not truncated.
     */
    @Override
    public void onRenderedFirstFrame(final int width, final int height) {
        LogUtil.d(TAG, "onRenderedFirstFrame--rendered width=" + width + " height=" + height + "mEventSink" + mEventSink);
        if (mEventSink != null) {
            final Map<String, Object> event = new HashMap<String, Object>();
            event.put("event", RENDERED);
            event.put("width", (double) width);
            event.put("height", (double) height);
            event.put("duration", mDuration / 1000);
            LogUtil.d(TAG, "event" + event);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mEventSink.success(event);
                    LogUtil.d(TAG, "onRenderedFirstFrame with params--success");
                }
            });
        }
    }

    @Override
    public void onRequestGlobalMuteState(boolean isMute) {
        // The global mute request is forwarded to VideoStateNotifier only; Dart gets no event.
        VideoStateNotifier.notifyStateChanged(this, isMute);
    }

    @Override
    public void onVideoComplete() {
        LogUtil.d(TAG, "onVideoComplete--completed");
        if (mEventSink != null) {
            final Map<String, Object> event = new HashMap<String, Object>();
            event.put("event", COMPLETED);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mEventSink.success(event);
                    LogUtil.d(TAG, "onVideoComplete--success");
                }
            });
        }
    }

    /**
     * Only errorCode is put into the event sent to Dart.
     */
    @Override
    public void onVideoError(String message, String errorCode) {
        if (mEventSink != null) {
            final Map<String, Object> event = new HashMap<String, Object>();

            event.put("event", ERROR);
            event.put("errorCode", errorCode);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mEventSink.success(event);
                    LogUtil.d(TAG, "onVideoError--success");
                }
            });
        }
    }

    @Override
    public void onVideoPause() {
        LogUtil.d(TAG, "onVideoPause--paused mEventSink: " + mEventSink);
        if (mEventSink != null) {
            final Map<String, Object> event = new HashMap<String, Object>();
            event.put("event", PAUSED);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mEventSink.success(event);
                    LogUtil.d(TAG, "onVideoPause--success");
                }
            });
        }
    }

    @Override
    public void onVideoPlay() {
        LogUtil.d(TAG, "onVideoPlay--playing mEventSink: " + mEventSink);
        if (mEventSink != null) {
            final Map<String, Object> event = new HashMap<String, Object>();
            event.put("event", PLAYING);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mEventSink.success(event);
                    LogUtil.d(TAG, "onVideoPlay--success");
                }
            });
        }
    }

    /**
     * The duration is stored for the later RENDERED event; the PREPARED event itself carries only
     * its name.
     */
    @Override
    public void onVideoPrepared(final long duration) {
        this.mDuration = duration;
        LogUtil.d(TAG, "onVideoPrepared duration=" + duration);
        if (mEventSink != null) {
            final Map<String, Object> event = new HashMap<String, Object>();
            event.put("event", PREPARED);

            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mEventSink.success(event);
                }
            });
        }
    }

    /**
     * Sends PREPARING with no extra fields.
     */
    public void onVideoPreparing() {
        LogUtil.d(TAG, "onVideoPreparing--preparing mEventSink: " + mEventSink);
        if (mEventSink != null) {
            final Map<String, Object> event = new HashMap<String, Object>();
            event.put("event", PREPARING);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {

                    mEventSink.success(event);
                    LogUtil.d(TAG, "onVideoPreparing--success");
                }
            });
        }
    }

    /**
     * Progress in milliseconds becomes seconds as a double, for example 2500 becomes 2.5; duration
     * and bitrate are not forwarded.
     */
    @Override
    public void onVideoProgress(int progress, int duration, float bitRateKbps) {
        LogUtil.v(TAG, "onVideoProgress + progress:" + progress);
        if (mEventSink != null) {
            final Map<String, Object> event = new HashMap<String, Object>();
            event.put("event", PROGRESS);
            event.put("playbackTime", progress / 1000.0);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mEventSink.success(event);
                }
            });
        }
    }

    /**
     * Sends DESTROY, then detaches the stream handler and drops the channel. The posted runnable
     * reads mEventSink later, which is not cleared here, so DESTROY is still delivered.
     */
    @Override
    public void onVideoRelease() {
        LogUtil.d(TAG, "onVideoRelease--destroy");
        if (mEventSink != null) {
            final Map<String, Object> event = new HashMap<String, Object>();
            event.put("event", DESTROY);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mEventSink.success(event);
                    LogUtil.d(TAG, "onVideoRelease--success");
                }
            });
        }
        if (null != mEventChannel) {
            mEventChannel.setStreamHandler(null);
            mEventChannel = null;
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    /**
     * Sends PLAYING, the same event as onVideoPlay, so Dart sees "playing" for both callbacks.
     */
    @Override
    public void onVideoStart() {
        LogUtil.d(TAG, "onVideoStart--prepared mEventSink: " + mEventSink);
        if (mEventSink != null) {
            final Map<String, Object> event = new HashMap<String, Object>();
            event.put("event", PLAYING);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mEventSink.success(event);
                    LogUtil.d(TAG, "onVideoPlay--success");
                }
            });
        }
    }

    @Override
    public void onVideoViewSizeChanged(int width, int height, int oldW, int oldH) {

    }

}
