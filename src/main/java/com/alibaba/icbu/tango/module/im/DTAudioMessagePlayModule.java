/*
 * Plays IM voice messages for Weex script through one shared ChattingPlayer. playAudioMessage
 * looks up the message for the current user, asks for storage permission, loads the voice asset
 * and starts playback once the file path arrives. Pause, stop and time queries act on that same
 * player. When playback completes, a short chime plays and an "im.audio.audioPlayComplete" event
 * carrying the message id goes to script. destroy frees the player and the chime.
 */
package com.alibaba.icbu.tango.module.im;

import android.alibaba.im.common.asset.AssetHelper;
import android.alibaba.im.common.asset.LoadListener;
import android.alibaba.im.common.asset.MediaId;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.openim.model.AtmAudioMessageElement;
import android.app.Activity;
import android.media.MediaPlayer;

import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.tango.module.DTBaseModule;
import com.alibaba.im.tango.util.JsCallbackUtils;
import com.alibaba.mobileim.kit.chat.tango.utils.TangoLog;
import com.alibaba.mobileim.kit.chat.tango.utils.WxImTools;
import com.alibaba.mobileim.kit.common.ChattingPlayer;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.IWxCallback;
import com.alibaba.wxlib.util.RequestPermissionUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

public class DTAudioMessagePlayModule extends DTBaseModule {

    public static final String IM_KEY_MSGID = "msgId";
    public static final String IM_KEY_MID = "mid";
    public static final String IM_KEY_CID = "cid";
    public static final String IM_KEY_URL = "url";
    public static final String IM_KEY_TIME = "time";

    private static final String JS_EVENT_AUDIO_START = "im.audio.audioStart";
    private static final String JS_EVENT_AUDIO_PAUSE = "im.audio.audioPause";
    private static final String JS_EVENT_AUDIO_RESUME = "im.audio.audioResume";
    private static final String JS_EVENT_AUDIO_PLAY_ERROR = "im.audio.audioPlayError";
    private static final String JS_EVENT_AUDIO_PLAY_PROGRESS = "im.audio.audioPlayProgress";
    private static final String JS_EVENT_AUDIO_PLAY_COMPLETE = "im.audio.audioPlayComplete";
    private static final String JS_EVENT_AUDIO_STOP = "im.audio.audioStop";

    private static final String TAG = "tango_AudioMsgPlayModul";

    /**
     * Single player shared by every call on this module instance, so starting a new message first
     * stops the one that is playing.
     */
    private ChattingPlayer mAudioPlayer = new ChattingPlayer();
    /**
     * Last message passed to playAudioMessage. The completion listener reads its id for the event
     * payload.
     */
    private ImMessage mCurrentMessage;

    /**
     * Chime player, built on the first completion and reused afterward. destroy releases it and
     * sets it back to null, so a later completion would build it again.
     */
    private MediaPlayer completePlayer;

    public DTAudioMessagePlayModule() {
        super();
        // Runs when a voice clip finishes. It plays the chime if one could be built, then tells
        // script which message finished.
        mAudioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                if (completePlayer == null) {
                    // MediaPlayer.create returns null on failure, and a thrown error is also
                    // turned into null. Either way the null check below skips the chime but still
                    // fires the event.
                    try {
                        completePlayer = MediaPlayer.create(mWXSDKInstance.getContext(), R.raw.aliwx_play_completed);
                    } catch (Throwable e) {
                        completePlayer = null;
                    }
                }
                if (null != completePlayer) {
                    completePlayer.setLooping(false);
                    completePlayer.start();
                }
                if (mWXSDKInstance != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put(IM_KEY_MID, String.valueOf(mCurrentMessage.getId()));
                    mWXSDKInstance.fireModuleEvent(JS_EVENT_AUDIO_PLAY_COMPLETE, DTAudioMessagePlayModule.this, map);
                }
            }
        });
        mAudioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        });
    }

    /**
     * Pauses rather than stops, and only while audio is playing. It is not exposed to script.
     */
    public void stopAudio() {
        if (null != mAudioPlayer && mAudioPlayer.isPlaying()) {
            mAudioPlayer.pause();
        }
    }

    @JSMethod
    public void playAudioMessage(final String mid, final String cid, String fromTime, final JSCallback callback) {
        // Without a callback the call does nothing at all, not even playback.
        if (null == callback) return;
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "playAudioMessage:", "mid", mid, IM_KEY_CID, cid, "fromTime", fromTime);
        }
        if (null != mCurrentMessage && mAudioPlayer.isPlaying()) {
            mAudioPlayer.stop();
        }

        // Looks up the message in the message service of the user returned by getLongUserId. If no
        // message matches mid and cid, the method returns without ever invoking the callback.
        mCurrentMessage = WxImTools.getMessageServiceForLongUserId(getLongUserId()).getMessage(mid, cid);
        if (null == mCurrentMessage) return;
        // Final local copy for the inner callbacks, so they load the message chosen here even if
        // mCurrentMessage changes later.
        final ImMessage message = mCurrentMessage;

        // The Weex context is cast to Activity, so this module needs an Activity-backed instance.
        // A different context throws ClassCastException here.
        RequestPermissionUtil.requestReadSdCardPermission((Activity)mWXSDKInstance.getContext(), new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                // The message element is cast to AtmAudioMessageElement to get the asset path, so
                // mid and cid must name a voice message. Loading is asynchronous, and playback
                // starts in onLoad.
                AssetHelper.load(MediaId.build("voice",
                        ((AtmAudioMessageElement) message.getMessageElement()).getAudioPath(), message.getId()), null, new LoadListener() {

                    @Override
                    public void onLoad(String path) {
                        if (TangoLog.isLogging) {
                            TangoLog.d(TAG, "onLoad: " + path);
                        }
                        // Earpiece mode picks both the stream type and in-call mode. The global
                        // "ww_audio_play_mode_key" preference turns on in-call mode alone. For
                        // example, earpiece false and global true gives UNKNOWN_AUDIO_STREAM_TYPE
                        // with in-call mode on.
                        boolean stream = IMPrefsTools.getBooleanPrefs(mWXSDKInstance.getContext(), "earpiece_mode");
                        int streamType = ChattingPlayer.UNKNOWN_AUDIO_STREAM_TYPE;
                        if (stream) {
                            streamType = ChattingPlayer.EAR_MODE_AUDIO_STREAM_TYPE;
                        }
                        mAudioPlayer.setAudioStreamType(streamType);
                        mAudioPlayer.setInCallMode((Activity) mWXSDKInstance.getContext(), stream
                                || PriviVel.global().getBoolean("ww_audio_play_mode_key", false));
                        int duration = ((AtmAudioMessageElement) message.getMessageElement()).getDuration();
                        mAudioPlayer.play(path, duration);
                    }
                });
                // Reports success as soon as the asset load starts, before onLoad runs and before
                // any audio plays.
                callback.invoke(JsCallbackUtils.buildCallbackData(null));
            }

            @Override
            public void onError(int code, String info) {

            }

            @Override
            public void onProgress(int progress) {

            }
        });

    }

    @JSMethod
    public void pauseAudioMessage(final String mid, final String cid, JSCallback callback) {
        if (null == callback) return;
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "pauseAudioMessage: ", "mid", mid, IM_KEY_CID, cid);
        }
        // Pauses whatever the shared player holds. mid and cid are only echoed back to script in
        // the reply.
        mAudioPlayer.pause();

        Map<String, String> backData = new HashMap();
        backData.put(IM_KEY_CID, cid);
        backData.put(IM_KEY_MID, mid);

        callback.invoke(JsCallbackUtils.buildCallbackData(backData));
    }

    @JSMethod
    public void stopAudioMessage(final String mid, final String cid, JSCallback callback) {
        if (null == callback) return;
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "stopAudioMessage: ", "mid", mid, IM_KEY_CID, cid);
        }
        // Stops the shared player whatever message it holds, then replies with an empty data
        // object.
        mAudioPlayer.stop();

        callback.invoke(JsCallbackUtils.buildCallbackData(new Object()));
    }

    @JSMethod
    public void getAudioMessageTime(final String mid, final String cid, JSCallback callback) {
        if (null == callback) return;
        // A reading of 0 is reported as 1, so script never receives 0. For example, 0 is sent as 1
        // and 5 is sent as 5.
        int time = mAudioPlayer.getPlayTime();
        if (0 == time) {
            time = 1;
        }

        Map<String, Object> backData = new HashMap();
        backData.put(IM_KEY_MID, mid);
        backData.put(IM_KEY_CID, cid);
        backData.put(IM_KEY_TIME, time);
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "getAudioMessageTime: ", "mid", mid, IM_KEY_CID, cid, "time", time);
        }
        callback.invoke(JsCallbackUtils.buildCallbackData(backData));
    }

    @Override
    public void destroy() {
        // Frees the shared player and the chime. The module should not play again after this.
        super.destroy();
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "destroy: ");
        }
        mAudioPlayer.recycle();
        if (completePlayer != null) {
            completePlayer.release();
            completePlayer = null;
        }
    }
}
