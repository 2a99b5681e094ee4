/*
 * Watches one user's volume samples and warns listeners about likely bad audio settings, allowing
 * each of the three warning kinds at most once per five seconds. For the local user, a speaking
 * sample above the threshold with vad set fires onMicrophoneCloseWhenSpeak at once. Otherwise vad
 * samples are batched into windows of ten, whose average decides a collect-low warning for the
 * local user or a play-low warning for anyone else. The local case also reads the microphone
 * status from the MeetingUserStatusMonitor kept in MeetingUserStatusHolder.
 */
package com.alibaba.icbu.privetec.core.status;

import android.os.SystemClock;

import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.List;

public class MeetingSettingsMonitor {
    private static final String TAG = "ICBU-Meeting_MeetingSettingsMonitor";

    private String mUid;
    private boolean mIsSelf;

    private static final int LOW_VOLUME_THRESHOLD = 10; // volume below threshold is considered unreasonable
    private static final int GAP = 10; // evaluate once 10 records are collected

    private static final int NOTIFY_STEP = 5000; // Notification interval duration, default 5s

    /**
     * One last-notify time per warning kind, all starting at 0; elapsedRealtime counts from boot,
     * so a first warning passes the 5000 ms check unless the device booted under five seconds ago.
     */
    private long lastNotifyLowWhenSpeakTime;
    private long lastNotifyCollectLowTime;
    private long lastNotifyPlayLowTime;

    // Cache of obtained user volume history
    private List<Integer> mVolumeRecords = new ArrayList<>();
    private int mLastVolume;

    private List<OnUnreasonableSettingsListener> mOnUnreasonableSettingsListeners = new ArrayList<>();

    public MeetingSettingsMonitor(String uid, boolean isSelf) {
        mUid = uid;
        mIsSelf = isSelf;
    }

    /**
     * Calculate average volume
     *
     * @param records List of volumes
     * @return the average volume, or -1 if there are no records
     */
    public float calculateVolumeAvg(List<Integer> records) {
        // A null or empty list gives -1; otherwise, for records 3, 5 and 10 the sum is 18 and the
        // result is 18 / 3 = 6.0.
        if (null == records || records.size() == 0) {
            return -1F;
        }

        int sum = 0;
        for (Integer value : records) {
            sum += value;
        }

        return sum * 1.0F / records.size();
    }

    /**
     * @param newVolume  volume
     * @param uid        userid
     * @param isSpeaking whether speaking
     * @param vad        whether provide VAD
     */
    public void onVolumeChange(int newVolume, String uid, boolean isSpeaking, boolean vad) {
        if (!mUid.equals(uid)) return;

        // Only the exact string false turns the monitor off; any other value, including the
        // default true when the key is absent, lets it run.
        String enableVolumeChangeVal = OrangeConfig.getInstance().getConfig("agora_fun", "enableVolumeChange", "true");
        if ("false".equals(enableVolumeChangeVal)) return;

        // After speaking and microphone interception, prompt
        if (mIsSelf && isSpeaking && newVolume > LOW_VOLUME_THRESHOLD && vad) {
            long now = SystemClock.elapsedRealtime();
            // This check uses <= while the two below use <, so a repeat exactly 5000 ms later is
            // still held back here; a held-back event also empties the current window.
            if (now - lastNotifyLowWhenSpeakTime <= NOTIFY_STEP) {
                mVolumeRecords.clear();
                return;
            }

            LogUtil.d(TAG, "muteWhenSpeak " + "newVolume:" + newVolume);

            for (OnUnreasonableSettingsListener listener :
                    new ArrayList<OnUnreasonableSettingsListener>(mOnUnreasonableSettingsListeners)) {
                listener.onMicrophoneCloseWhenSpeak();
            }
            lastNotifyLowWhenSpeakTime = now;
            return;
        }

        // Only samples flagged by voice activity are stored, yet a call with vad false still goes
        // on to the size check below.
        if (vad) {
            mVolumeRecords.add(newVolume);
        }

        if (mVolumeRecords.size() < GAP) {
            return;
        }

        float volumeAvg = calculateVolumeAvg(mVolumeRecords);
        // If no status monitor exists for this uid, the method returns without clearing, so the
        // window keeps growing and every later call averages the whole list again.
        MeetingUserStatusMonitor statusMonitor = MeetingUserStatusHolder.getInstance().getMonitor(mUid);
        if (null == statusMonitor) {
            return;
        }

        // For the local user, an average under 10 counts as low unless the microphone is off, so
        // unknown qualifies; e.g. ten samples summing to 80 give 8.0 and fire onCollectVolumeLow.
        if (mIsSelf && vad && volumeAvg < LOW_VOLUME_THRESHOLD && !statusMonitor.getMicrophoneStatus().equals(MeetingUserStatusMonitor.STATUS_OFF)) {
            long now = SystemClock.elapsedRealtime();
            if (now - lastNotifyCollectLowTime < NOTIFY_STEP) {
                mVolumeRecords.clear();
                return;
            }
            // collecting low event
            for (OnUnreasonableSettingsListener listener :
                    new ArrayList<OnUnreasonableSettingsListener>(mOnUnreasonableSettingsListeners)) {
                listener.onCollectVolumeLow(newVolume, volumeAvg);
            }

            lastNotifyCollectLowTime = now;
            LogUtil.d(TAG, "onCollectVolumeLow");
        } else if (!mIsSelf) {
            if (volumeAvg < LOW_VOLUME_THRESHOLD) {
                long now = SystemClock.elapsedRealtime();
                if (now - lastNotifyPlayLowTime < NOTIFY_STEP) {
                    mVolumeRecords.clear();
                    return;
                }

                for (OnUnreasonableSettingsListener listener :
                        new ArrayList<OnUnreasonableSettingsListener>(mOnUnreasonableSettingsListeners)) {
                    listener.onPlayVolumeLow(newVolume, volumeAvg);
                }

                lastNotifyPlayLowTime = now;
            }
        }

        // Clearing after each evaluation makes windows consecutive, not sliding: samples 1 to 10
        // are judged together, then 11 to 20.
        mVolumeRecords.clear();
    }

    public void addOnUnreasonableSettingsListener(OnUnreasonableSettingsListener listener) {
        mOnUnreasonableSettingsListeners.add(listener);
    }

    public void removeUnreasonableSettingsListener(OnUnreasonableSettingsListener listener) {
        mOnUnreasonableSettingsListeners.remove(listener);
    }

    public interface OnUnreasonableSettingsListener {
        void onMicrophoneCloseWhenSpeak();

        void onCollectVolumeLow(int newVolume, float avgVolume);

        void onPlayVolumeLow(int newVolume, float avgVolume);
    }
}
