/*
 * Reports the music stream volume to tracking: once when constructed, and again whenever a system
 * settings change leaves that volume different from the last value reported. register must be
 * called to start getting notifications and unregister to stop. The handler is bound to the main
 * looper, so onChange is delivered on the main thread.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.manager;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.alibaba.icbu.alisupplier.alivepush.util.PushUTUtils;

/**
 * 用于监听系统音量的变化的监听器
 */
public class VolumeChangeObserver extends ContentObserver {
    private Context context;
    private android.media.AudioManager audioManager;
    /**
     * The last volume reported, compared against in onChange to skip duplicate reports.
     */
    private int systemVolume = 0;

    public VolumeChangeObserver(Context context) {
        super(new Handler(Looper.getMainLooper()));
        this.context = context;
        audioManager = (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        systemVolume = audioManager.getStreamVolume(android.media.AudioManager.STREAM_MUSIC);
        PushUTUtils.doTrackOnAudioVolumeChange(systemVolume);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        int volume = audioManager.getStreamVolume(android.media.AudioManager.STREAM_MUSIC);
        // The observed URI fires for any system setting, so only a real change in music volume is
        // reported.
        if (volume != systemVolume) {
            systemVolume = volume;
            PushUTUtils.doTrackOnAudioVolumeChange(systemVolume);
        }
    }

    public void register() {
        // Passing true for notifyForDescendants also delivers changes to URIs under the system
        // settings URI.
        context.getContentResolver()
                .registerContentObserver(Settings.System.CONTENT_URI, true, this);
    }

    public void unregister() {
        context.getContentResolver().unregisterContentObserver(this);
    }
}
