/*
 * Logs record-page events under one tag through a private helper that joins the event name and
 * arguments, in the same format as PageTracker.event. onAudioRecordConfigureFailed is the only
 * method that calls Log.w directly, so that it can attach the throwable. Many methods take
 * TaopaiParams without logging it. onAccountLog is static and needs no instance.
 */
package com.taobao.taopai.business.ut;

import android.app.Activity;
import android.media.MediaFormat;
import android.util.Log;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.project.Project;

/**
 * Reports of the record page. The reports go to the log.
 */
public class RecordPageTracker extends Tracker {

    private static final String TAG = "RecordPageTracker";

    public static final RecordPageTracker TRACKER = new RecordPageTracker();

    /**
     * Static so that the static onAccountLog can use it; for example onSwitchCamera(1) logs
     * "switchCamera 1".
     */
    private static void event(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name);
        for (Object arg : args) {
            sb.append(' ').append(arg);
        }
        Log.i(TAG, sb.toString());
    }

    public static void onAccountLog() {
        event("accountLog");
    }

    public void onActivityPause(Activity activity) {
        event("pause", activity);
    }

    public void onActivityResume(Activity activity, TaopaiParams params) {
        event("resume", activity);
    }

    /**
     * Logged at the warning level, with the throwable passed to Log, rather than through event.
     */
    public void onAudioRecordConfigureFailed(MediaFormat format, Throwable error) {
        Log.w(TAG, "audio record configure failed: " + format, error);
    }

    public void onAudioCaptureNotReady() {
        event("audioCaptureNotReady");
    }

    public void onCorruptedMediaFile(Object video) {
        event("corruptedMediaFile", video);
    }

    public void onEmojiItemSelected(Object contentId, Object itemId, TaopaiParams params) {
        event("emojiItemSelected", contentId, itemId);
    }

    public void onRecordStart(TaopaiParams params) {
        event("recordStart");
    }

    public void onRecordStop(Object clipManager, TaopaiParams params) {
        event("recordStop", clipManager);
    }

    /**
     * The clip manager and the project are logged by their string forms.
     */
    public void onRecordComplete(Object clipManager, Project project, TaopaiParams params) {
        event("recordComplete", clipManager, project);
    }

    public void onDeleteLastClip() {
        event("deleteLastClip");
    }

    public void onAddMusic() {
        event("addMusic");
    }

    public void onImportVideo() {
        event("importVideo");
    }

    public void onShowSettings() {
        event("showSettings");
    }

    public void onSettingsChanged(int ratio) {
        event("settingsChanged", ratio);
    }

    public void onSpeedChanged(int speedLevel, TaopaiParams params) {
        event("speedChanged", speedLevel);
    }

    public void onSwitchCamera(int lensFacing) {
        event("switchCamera", lensFacing);
    }

    /**
     * Booleans print as "true" or "false", for example "flashMode true".
     */
    public void onToggleFlashMode(boolean enabled) {
        event("flashMode", enabled);
    }

    public void onToggleTimer(boolean on) {
        event("timer", on);
    }

    public void onMusicEditPanel(TaopaiParams params) {
        event("musicEditPanel");
    }

    /**
     * A null music id or category prints as "null".
     */
    public void musicConfirmClick(Object musicId, String categoryName) {
        event("musicConfirm", musicId, categoryName);
    }

    public void materialRecordTagExpose() {
        event("recordTagExpose");
    }

    public void filterEntryClicked() {
        event("filterEntry");
    }

    public void filterTabExposure(TaopaiParams params) {
        event("filterTabExposure");
    }

    public void beautyTabExposure(TaopaiParams params) {
        event("beautyTabExposure");
    }

    public void faceTabExposure(TaopaiParams params) {
        event("faceTabExposure");
    }

    public void specificBeautySelected(String name, TaopaiParams params) {
        event("beautySelected", name);
    }

    public void specificFaceSelected(String type, TaopaiParams params) {
        event("faceSelected", type);
    }
}
