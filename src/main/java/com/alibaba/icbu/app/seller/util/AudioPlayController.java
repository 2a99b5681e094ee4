/*
 * Wraps one MediaPlayer for playback by URL and, while audio plays, listens to the proximity
 * sensor to route sound to the earpiece when something is near the phone. init must run before any
 * other call, and deinit releases the player, after which init is needed again. play prepares
 * asynchronously and onPrepared starts the sound only if stop hasn't cleared isPlaying in the
 * meantime; completion and errors both end in stop, which restores normal audio mode and notifies
 * the callback.
 */
package com.alibaba.icbu.app.seller.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.config.AppConfig;

import java.io.IOException;

/**
 * Plays audio from a data source and switches the audio mode according to
 * the proximity sensor while playing.
 */
public class AudioPlayController implements SensorEventListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    private static final String LOG_TAG = "AudioPlayController";

    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    private SensorManager sensorManager;
    private Sensor sensor;
    private boolean isPlaying = false;

    private Context context;
    private Callback callback;

    public interface Callback {

        public void onStart();

        public void onStop();
    }

    public void init(Context context) {
        // Only the application context is kept, and the error toasts use it.
        this.context = context.getApplicationContext();

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    public void deinit() {
        sensorManager.unregisterListener(this);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        mediaPlayer.release();
        mediaPlayer = null;
    }

    public void play(String url, Callback callback, boolean forVoice) throws IOException {
        // Reset returns the player to its idle state so a new data source can be set even if a
        // previous clip is playing or finished.
        mediaPlayer.reset();
        if (forVoice) {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        }
        mediaPlayer.setDataSource(url);
        mediaPlayer.prepareAsync();
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        // isPlaying is true from here although sound only begins once preparation completes.
        isPlaying = true;

        Logger.d(LOG_TAG, "play:" + url);

        // The callback is kept after stop and replaced by the next play call.
        this.callback = callback;
        if (callback != null) {
            callback.onStart();
        }
    }

    public void stop() {
        isPlaying = false;
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        sensorManager.unregisterListener(this);
        audioManager.setMode(AudioManager.MODE_NORMAL);

        if (callback != null) {
            // onStop fires on every stop call, even if playback never started.
            callback.onStop();
        }

        Logger.d(LOG_TAG, "stop play");
    }

    // sensor callbacks
    @Override
    public void onSensorChanged(SensorEvent event) {
        Logger.d(LOG_TAG, "onSensorChange");
        // A reading equal to the maximum range is treated as nothing near; any smaller value
        // switches to in-call mode with the speaker off so audio goes to the earpiece.
        if (event.values[0] == sensor.getMaximumRange()) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            audioManager.setSpeakerphoneOn(false);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    // media player callbacks
    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.d(LOG_TAG, "play complete");
        stop();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Skips starting if stop ran while the player was preparing.
        if (isPlaying) {
            mp.start();
        }
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.d(LOG_TAG, "play error:" + what + " code:" + extra);
        // Only an I/O error while no network is connected shows the network toast.
        if (extra == MediaPlayer.MEDIA_ERROR_IO && AppConfig.netType == AppConfig.NET_NONE) {
            UIHelper.showToastAsCenter(context, R.string.error_network);
        } else {
            UIHelper.showToastAsCenter(context, R.string.can_not_play_audio);
        }
        stop();
        // Returning true marks the error handled, so MediaPlayer won't also call onCompletion and
        // stop runs only once here.
        return true;
    }

}
