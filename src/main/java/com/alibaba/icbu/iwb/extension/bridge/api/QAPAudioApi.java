/*
 * Plays audio for bridge callers through one MediaPlayer subclass held in a static field, so every
 * plugin instance and stopFromRemote act on the same player. play requests audio focus, resets or
 * creates the player, attaches listeners and prepares it asynchronously. onPrepared then starts a
 * once-per-second progress timer, applies the initial parameters and starts playback. Progress,
 * pause, resume, seek and completion reach the page as events through nofidyEvent. Pause, resume,
 * stop, setPlay and the time query each come in a callback form and a Sync form that returns the
 * result directly, and onDestroy abandons focus, cancels the timer and releases the shared player.
 */
package com.alibaba.icbu.iwb.extension.bridge.api;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;
import com.alibaba.icbu.iwb.extension.container.PageContextImpl;
import com.alibaba.icbu.iwb.extension.util.StringEmptyUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Registered as the focus listener in audioFocused, so focus changes arrive at onAudioFocusChange
 * on this instance.
 */
public class QAPAudioApi extends ApiPlugin implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Per-instance timer that drives AudioPlayTimeUpdate events; scheduleTimeTask replaces it, and
     * completion or destroy cancels it.
     */
    Timer timer = null;
    /**
     * Holds the last srcType passed to play and keeps it when a later call omits the key;
     * getPlayInfo reports it.
     */
    String srcType = "";
    AudioManager am = null;
    /**
     * Last gain set through the volume parameter, in the 0-1 range; it is restored when mute is
     * turned off.
     */
    float volume = 1f;

    /**
     * Records the data source string and whether stop() was called, because the base player
     * exposes neither.
     */
    public static class MyMediaPlayer extends MediaPlayer {
        private String mDataSource = null;
        public boolean autoPlay = false;

        boolean hasStop = false;

        @Override
        public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException {
            super.setDataSource(path);
            mDataSource = path;
        }

        public String getDataSource() {
            return mDataSource;
        }

        @Override
        public void stop() {
            super.stop();
            hasStop = true;
        }

        public boolean hasStop() {
            return hasStop;
        }

        /**
         * Only this overload clears hasStop. play always uses it, so each new play makes setPlay
         * accept parameters again, while the String overload leaves the flag untouched.
         */
        @Override
        public void setDataSource(Context context, Uri uri) throws IOException {
            super.setDataSource(context, uri);
            mDataSource = uri.toString();
            hasStop = false;
        }
    }

    /**
     * Static, so a player started through one plugin instance can be controlled through another.
     * onDestroy of any instance releases it and sets it to null.
     */
    public static MyMediaPlayer mPlayer;

    /**
     * Abandons focus and cancels the timer before stopping and releasing the shared player. It
     * then clears the static reference so the next play builds a new one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (am != null) {
            am.abandonAudioFocus(this);
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (mPlayer == null) {
            return;
        }
        mPlayer.stop();
        mPlayer.release();
        mPlayer = null;
    }

    /**
     * Replies success once preparation is queued, before playback begins. A blank src fails with
     * -1001, and errors from parsing, focus or setDataSource fail with -1002.
     */
    @IWBPluginAnno(runOnUIThread = false)
    public void play(String params, final CallbackContext callbackContext) {
        final BridgeResult bridgeResult = new BridgeResult();
        try {
            checkAudio();
            final JSONObject paramObj = JSONObject.parseObject(params);
            String src = paramObj.getString("src");

            if (StringEmptyUtils.isBlank(src)) {
                bridgeResult.setErrorMsg("param src needed.");
                bridgeResult.setErrorCode("-1001");
                callbackContext.fail(bridgeResult);
                return;
            }
            if (paramObj.containsKey("srcType")) {
                srcType = paramObj.getString("srcType");
            }

            // An existing player is reset rather than recreated, which returns it to the idle
            // state that setDataSource requires.
            if (mPlayer == null) {
                mPlayer = new MyMediaPlayer();
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            } else {
                mPlayer.reset();
            }

            mPlayer.setDataSource(mContext, Uri.parse(src));
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return false;
                }

            });

            mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {

                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });
            // Reads the timer once into a local, and the stop event and cancel happen only while a
            // timer exists. This four-argument overload passes the position in milliseconds
            // unchanged.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    Timer t = timer;
                    if (t != null) {
                        nofidyEvent(callbackContext, "AudioPlayStop", "AUDIO_STOP", (float)mp.getCurrentPosition());
                        t.cancel();
                    }
                }
            });
            mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    nofidyEvent(callbackContext, "AudioPlayTimeJump", mp.getCurrentPosition());
                }
            });
            // Runs when prepareAsync finishes. It fires AudioPlayStart, starts the progress timer,
            // then applies initialTime, volume, loop and mute from the play parameters before
            // start(), so the seek to initialTime happens before audio is heard.
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    nofidyEvent(callbackContext, "AudioPlayStart", 0.0f);
                    scheduleTimeTask(new TimerTask() {
                        @Override
                        public void run() {
                            // Copies the static player into a local, so a concurrent null
                            // assignment cannot change it between the checks and the position
                            // read.
                            MyMediaPlayer p = mPlayer;
                            try {
                                if (p == null) {
                                    return;
                                }
                                if (!p.isPlaying()) {
                                    return;
                                }
                            } catch (IllegalStateException e) {
                                // An IllegalStateException from isPlaying drops the shared
                                // reference and ends this tick.
                                mPlayer = null;
                                return;
                            }
                            nofidyEvent(callbackContext, "AudioPlayTimeUpdate", p.getCurrentPosition());
                        }
                    });

                    if (mPlayer != null) {
                        if (paramObj != null) {
                            try {
                                updateParam(paramObj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        mPlayer.start();
                    }
                }

            });
            // Preparation completes asynchronously, so the reply and the AudioLoading event below
            // are sent before onPrepared runs.
            mPlayer.prepareAsync();

            JSONObject json = new JSONObject();
            // Integer division truncates milliseconds to whole seconds, e.g. 2500 ms gives 2.
            json.put("duration", mPlayer.getDuration() / 1000);
            bridgeResult.setData(json);
            callbackContext.success(bridgeResult);
            nofidyEvent(callbackContext, "AudioLoading", 0.0f);
        } catch (Exception e) {
            Log.e("QAPAudioApi", "" + e.getMessage(), e);
            bridgeResult.setErrorMsg(e.getMessage() + ", " + e.toString());
            bridgeResult.setErrorCode("-1002");
            callbackContext.fail(bridgeResult);
        }
    }

    /**
     * Called at the start of each play. It stores the AudioManager in am, which onDestroy later
     * uses to abandon focus.
     */
    public void checkAudio() {
        am = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        audioFocused();
    }

    /**
     * Requests transient, duckable music focus with this as the listener. The request's outcome is
     * not read, and the method returns true.
     */
    boolean audioFocused() {
        boolean audioFocused = true;
        am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        return audioFocused;
    }

    /**
     * Cancels any previous timer first, so at most one progress task runs per instance. The new
     * task first fires after one second and then every second at a fixed rate.
     */
    void scheduleTimeTask(TimerTask timerTask) {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        timer = new Timer();
        timer.scheduleAtFixedRate(timerTask, TimeUnit.SECONDS.toMillis(1), TimeUnit.SECONDS.toMillis(1));
    }

    /**
     * Events go to "QAPAppEventCenter" only when the page context is a PageContextImpl; otherwise
     * nothing is sent. The callbackContext argument is not used.
     */
    void nofidyEvent(CallbackContext callbackContext, String action, String code, float currentTime) {
        JSONObject data = new JSONObject();
        data.put("currentTime", currentTime);
        if (code != null) {
            data.put("code", code);
        }
        if (mPageContext != null && mPageContext instanceof PageContextImpl) {
            mPageContext.fireEvent("QAPAppEventCenter", action, data);
        }
    }

    /**
     * Converts a millisecond position to seconds, e.g. 2500 becomes 2.5, and sends no code.
     */
    void nofidyEvent(CallbackContext callbackContext, String action, float currentTime) {
        nofidyEvent(callbackContext, action, null, currentTime * 1f / 1000);
    }

    /**
     * Returns the result directly instead of using the callback. With no player, pause throws and
     * the call reports -1003.
     */
    @IWBPluginAnno(runOnUIThread = false)
    public Object pauseSync(String params, CallbackContext callbackContext) {
        BridgeResult bridgeResult = new BridgeResult();
        try {
            mPlayer.pause();
            bridgeResult.setData(getSuccessObj());
            // The pause event here always carries a current time of 0.
            nofidyEvent(callbackContext, "AudioPlayPause", 0f);
        } catch (Exception e) {
            bridgeResult.setErrorCode("-1003");
            bridgeResult.setErrorMsg("" + e.getMessage());
        }

        return bridgeResult.getResult();
    }

    /**
     * Success data nests the position under "data" in raw milliseconds, while the event sent
     * afterwards carries it in seconds.
     */
    @IWBPluginAnno(runOnUIThread = false)
    public void pause(String params, CallbackContext callbackContext) {
        BridgeResult b = new BridgeResult();
        try {
            mPlayer.pause();
            JSONObject j = new JSONObject();
            JSONObject jj = new JSONObject();
            jj.put("currentTime", mPlayer.getCurrentPosition() * 1f);
            j.put("data", jj);
            b.setData(j);
            callbackContext.success(b);
            nofidyEvent(callbackContext, "AudioPlayPause", mPlayer.getCurrentPosition() * 1f);
        } catch (Exception e) {
            // Any failure, including a missing player, goes to fail with code QAP_ERROR and an
            // empty message.
            e.printStackTrace();
            JSONObject ji = new JSONObject();
            try {
                ji.put("code", "QAP_ERROR");
                ji.put("msg", "");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            b.setData(ji);
            callbackContext.fail(b);
        }
    }

    @IWBPluginAnno(runOnUIThread = false)
    public Object resumeSync(String params, CallbackContext callbackContext) {
        BridgeResult bridgeResult = new BridgeResult();
        try {
            mPlayer.start();
            bridgeResult.setData(getSuccessObj());
            nofidyEvent(callbackContext, "AudioPlayResume", mPlayer.getCurrentPosition());
        } catch (Exception e) {
            bridgeResult.setErrorCode("-1003");
            bridgeResult.setErrorMsg("" + e.getMessage());
        }

        return bridgeResult.getResult();
    }

    /**
     * Success data is an empty object; the position reaches the page only through the
     * AudioPlayResume event, in seconds.
     */
    @IWBPluginAnno(runOnUIThread = false)
    public void resume(String params, CallbackContext callbackContext) {
        BridgeResult b = new BridgeResult();
        try {
            mPlayer.start();
            b.setData(new JSONObject());
            callbackContext.success(b);
            nofidyEvent(callbackContext, "AudioPlayResume", mPlayer.getCurrentPosition());
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject ji = new JSONObject();
            try {
                ji.put("code", "QAP_ERROR");
                ji.put("msg", "" + e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            b.setData(ji);
            callbackContext.fail(b);
        }
    }

    /**
     * Unlike stop, this calls stop() unconditionally, so a null or unprepared player is reported
     * as -1003.
     */
    @IWBPluginAnno(runOnUIThread = false)
    public Object stopSync(String params, CallbackContext callbackContext) {
        BridgeResult bridgeResult = new BridgeResult();
        try {
            mPlayer.stop();
            bridgeResult.setData(getSuccessObj());
        } catch (Exception e) {
            bridgeResult.setErrorCode("-1003");
            bridgeResult.setErrorMsg("" + e.getMessage());
        }

        return bridgeResult.getResult();
    }

    JSONObject getSuccessObj() {
        JSONObject json = new JSONObject();
        return json;
    }

    /**
     * Stops only a player that is playing; a missing or paused player still yields success. Only
     * fastjson JSONException is caught, so exceptions from the player propagate to the caller.
     */
    @IWBPluginAnno(runOnUIThread = false)
    public void stop(String params, CallbackContext callbackContext) {
        BridgeResult b = new BridgeResult();
        try {
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
            }
            b.setData(getSuccessObj());
            callbackContext.success(b);

        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
            JSONObject ji = new JSONObject();
            try {
                ji.put("code", "QAP_ERROR");
                ji.put("msg", "" + e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            b.setData(ji);
            callbackContext.fail(b);
        }
    }

    /**
     * Position is reported in seconds, e.g. 1500 ms gives 1.5, and 0 when no player exists.
     */
    @IWBPluginAnno(runOnUIThread = false)
    public Object getCurrentTimeSync(String params, CallbackContext callbackContext) {
        BridgeResult bridgeResult = new BridgeResult();
        try {
            JSONObject json = getSuccessObj();

            JSONObject jj = new JSONObject();
            jj.put("currentTime", mPlayer == null ? 0 : (mPlayer.getCurrentPosition() * 1.0 / 1000));
            json.put("data", jj);
            bridgeResult.setData(json);
        } catch (Exception e) {
            bridgeResult.setErrorCode("-1003");
            bridgeResult.setErrorMsg("" + e.getMessage());
        }

        return bridgeResult.getResult();
    }

    /**
     * pause is derived as !isPlaying, so a stopped or still-preparing player reports true, and
     * currentTime is a fixed 0. With no player, the data holds only a code entry.
     */
    @IWBPluginAnno(runOnUIThread = false)
    public void getPlayInfo(String param, CallbackContext callbackContext) {
        BridgeResult b = new BridgeResult();
        JSONObject j = new JSONObject();
        if (mPlayer != null) {
            j.put("src", mPlayer.getDataSource());
            j.put("srcType", srcType);
            j.put("autoPlay", mPlayer.autoPlay);
            j.put("pause", !mPlayer.isPlaying());
            j.put("currentTime", 0f);
            j.put("loop", mPlayer.isLooping());
            j.put("stop", mPlayer.hasStop());
        } else {
            j.put("code", "no player prepared");
        }
        b.setData(j);
        callbackContext.success(b);
    }

    @IWBPluginAnno(runOnUIThread = false)
    public void getCurrentTime(String params, CallbackContext callbackContext) {
        BridgeResult b = new BridgeResult();
        try {
            JSONObject j = new JSONObject();
            JSONObject jj = new JSONObject();
            jj.put("currentTime", mPlayer == null ? 0 : (mPlayer.getCurrentPosition() * 1.0 / 1000));
            j.put("data", jj);
            b.setData(j);
            callbackContext.success(b);
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
            JSONObject ji = new JSONObject();
            try {
                ji.put("code", "QAP_ERROR");
                ji.put("msg", "" + e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            b.setData(ji);
            callbackContext.fail(b);
        }
    }

    /**
     * Parameters are skipped once the player has been stopped, until play sets a new source. With
     * no player, hasStop throws and the call returns -1003.
     */
    @IWBPluginAnno(runOnUIThread = false)
    public Object setPlaySync(String params, CallbackContext callbackContext) {
        BridgeResult b = new BridgeResult();
        try {
            JSONObject param = JSONObject.parseObject(params);
            if (!mPlayer.hasStop()) {
                updateParam(param);
            }
            b.setData(getSuccessObj());
        } catch (Exception e) {
            b.setErrorCode("-1003");
            b.setErrorMsg("" + e.getMessage());
        }
        return b.getResult();
    }

    @IWBPluginAnno(runOnUIThread = false)
    public void setPlay(String params, CallbackContext callbackContext) {
        BridgeResult b = new BridgeResult();
        try {
            JSONObject param = JSONObject.parseObject(params);
            // Follows the same rule as setPlaySync; a null player ends in fail with QAP_ERROR.
            if (!mPlayer.hasStop()) {
                updateParam(param);
            }
            b.setData(new JSONObject());
            callbackContext.success(b);
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject ji = new JSONObject();
            try {
                ji.put("code", "QAP_ERROR");
                ji.put("msg", "" + e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            b.setData(ji);
            callbackContext.fail(b);
        }
    }

    /**
     * Each recognised key is applied on its own. Order matters because mute reads the volume field
     * that the volume key may have just set, e.g. {volume: 90, mute: false} sets a gain of 0.5
     * twice.
     */
    private void updateParam(JSONObject param) throws JSONException {
        if (mPlayer != null && param != null) {
            if (param.containsKey("initialTime")) {
                // initialTime is in seconds and is converted to milliseconds, e.g. 1.25 becomes
                // 1250; anything below a millisecond is truncated.
                int i = (int)(param.getDouble("initialTime") * 1000);
                mPlayer.seekTo(i);
            }
            // Volume 90 gives 100-90=10, and log 10 / log 100 = 0.5, so the gain is 0.5. Volume 0
            // gives log 100 / log 100 = 1, so the gain is 0. Any volume of 99 or more is clamped
            // by max to log 1 = 0, so the gain is 1.
            if (param.containsKey("volume")) {
                // maps a 0-100 volume onto a logarithmic 0-1 gain
                float db = 1 - (float)(Math.log(Math.max(1, 100 - param.getInteger("volume"))) / Math.log(100));
                mPlayer.setVolume(db, db);
                volume = db;
            }
            if (param.containsKey("loop")) {
                mPlayer.setLooping(param.getBoolean("loop"));
            }
            if (param.containsKey("mute")) {
                // Unmuting restores the last stored gain, which stays 1 until a volume key has
                // been applied.
                float v = param.getBoolean("mute") ? 0f : volume;
                mPlayer.setVolume(v, v);
            }
            if (param.containsKey("playRate")) {
            }

        }
    }

    /**
     * Any loss of focus, including the duckable transient kind, stops the player and sets hasStop,
     * so setPlay ignores parameters until the next play. Focus gains change nothing.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        if (mPlayer == null) {
            return;
        }
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                mPlayer.stop();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                mPlayer.stop();
                break;
            default:
                break;
        }

    }

    /**
     * Static entry point that stops the shared player without a plugin instance; it neither
     * releases the player nor cancels a timer.
     */
    public static void stopFromRemote() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }
}
