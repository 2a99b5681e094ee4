/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.social): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.social;

public class SocialRecordTracker {
    /** The tracker of the recorder screen's events; they go to the log. */
    public static final SocialRecordTracker TRACKER = new SocialRecordTracker();
    private static final String TAG = "SocialRecordTracker";

    public void onRecordStart(Object params) {
        android.util.Log.d(TAG, "record start");
    }

    public void onRecordStop(Object clipManager, Object params) {
        android.util.Log.d(TAG, "record stop");
    }

    public void onActivityPause(Object activity) {
        android.util.Log.d(TAG, "activity pause");
    }

    public void onActivityResume(Object activity, Object params) {
        android.util.Log.d(TAG, "activity resume");
    }

    public void onAudioRecordConfigureFailed(Object mediaFormat, Throwable error) {
        android.util.Log.w(TAG, "audio record configure failed: " + mediaFormat, error);
    }

    public void onMediaJoinError(Throwable error) {
        android.util.Log.w(TAG, "media join error", error);
    }

    public void onSpeedChanged(Object speed, Object params) {
        android.util.Log.d(TAG, "speed " + speed);
    }

    public static void recordCountdown(Object p0, int p1) {
    }

    public static void onFilterClick(Object p0) {
    }

    public static void onMusicClick(Object p0) {
    }

    public static void exportItem(Object p0) {
    }

    public static void exposurePoseButton(Object p0) {
    }

    public static void switchRatio(int p0, Object p1) {
    }

    public static void setState(int p0) {
    }

    public static void deleteLastClip(Object p0) {
    }

    public static void exportLocalVideo(Object p0) {
    }

    public static void recordDone(Object p0) {
    }

    public static void onItemIdsError(Object p0) {
    }

    public static void takePic(Object p0) {
    }

    public static void recordPreview(Object p0) {
    }

    public static void onEditClipEntrance(Object p0) {
    }

    public static void onEditFilterEntrance(Object p0) {
    }

    public static void onEditMusicEntrance(Object p0) {
    }

    public static void onEditEffectEntrance(Object p0) {
    }

    public static void onEditCoverEntrance(Object p0) {
    }
}
