/*
 * Records usage events for the recorder, editor, import, preview, export, share and QNA pages,
 * writing one info-level log line per event. The static methods and the seven shared tracker
 * instances all go through event, which joins page, name and arguments into that line. CommonMap
 * prefills event arguments from the static biz_scene, so that field must be set before such maps
 * are created.
 */
package com.taobao.taopai.business.util;

import android.app.Activity;
import android.util.Log;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.share.PublishModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Usage tracking of the recorder, editor and share pages. The events go to the log.
 */
public class TPUTUtil {

    private static final String TAG = "TPUTUtil";

    /**
     * The business scene of the current session, set from the entry parameters.
     */
    public static String biz_scene;

    /**
     * Shared instances with no state of their own, called as
     * TPUTUtil.VideoEdit.filterTabExposure() and so on; each of their methods builds one event
     * line.
     */
    public static final QnaTracker QNA = new QnaTracker();
    public static final VideoEditTracker VideoEdit = new VideoEditTracker();
    public static final VideoExportTracker VideoExport = new VideoExportTracker();
    public static final VideoImportTracker VideoImport = new VideoImportTracker();
    public static final VideoPreviewTracker VideoPreview = new VideoPreviewTracker();
    public static final VideoSelectTracker VideoSelect = new VideoSelectTracker();
    public static final VideoShareTracker VideoShare = new VideoShareTracker();

    /**
     * Builds "page/name" and adds each argument after a space in its String.valueOf form, so a
     * null argument shows as null; page Page_VideoEdit, name FilterSelected and argument warm give
     * the line "Page_VideoEdit/FilterSelected warm".
     */
    static void event(String page, String name, Object... args) {
        StringBuilder sb = new StringBuilder(page).append('/').append(name);
        for (Object arg : args) {
            sb.append(' ').append(arg);
        }
        Log.i(TAG, sb.toString());
    }

    /**
     * The map goes in as one argument, so the line is "page/type.name" followed by the map's
     * toString; type Button, name Save and a map with k=v give "page/Button.Save {k=v}".
     */
    public static void commit(String page, String type, String name, Map<String, String> args) {
        event(page, type + "." + name, args);
    }

    public static void onVideoRecordingPreview() {
        event("Page_VideoRecording", "Preview");
    }

    public static void onVideoRecordingCountdown() {
        event("Page_VideoRecording", "Countdown");
    }

    public static void onVideoRecordingPreviewDeleteSelectedClip() {
        event("Page_VideoRecordingPreview", "DeleteSelectedClip");
    }

    /**
     * The line carries the project's string form after the event name.
     */
    public static void onVideoEditToNext(Project project, TaopaiParams params) {
        event("Page_VideoEdit", "Next", project);
    }

    public static void cutEntryClick() {
        event("Page_VideoEdit", "Cut");
    }

    public static void MusicEntryClick() {
        event("Page_VideoEdit", "Music");
    }

    public static void filterEntryClick() {
        event("Page_VideoEdit", "Filter");
    }

    public static void fontEntryClick() {
        event("Page_VideoEdit", "Font");
    }

    public static void onSwitchMode(String mode) {
        event("Page_VideoRecording", "SwitchMode", mode);
    }

    public static void onDeleteMusic(Object music) {
        event("Page_VideoEdit", "DeleteMusic", music);
    }

    /**
     * Logs the six values in the order given, each after a space; a null one shows as null.
     */
    public static void uploadSucceedExposure(Object videoId, String url, Object srcScene, Object templateId,
                                             Object itemIds, Object bizScene) {
        event("Page_Upload", "UploadSucceed", videoId, url, srcScene, templateId, itemIds, bizScene);
    }

    /**
     * Arguments of an event, with the business scene already in.
     */
    public static class CommonMap<K, V> extends HashMap<K, V> {
        /**
         * The cast lets the constructor put a String key and value whatever K and V are. biz_scene
         * is read once, here: a map made before the field is set, or before it changes, keeps no
         * scene or the old one, and a later put of biz_scene replaces the entry.
         */
        @SuppressWarnings("unchecked")
        public CommonMap() {
            if (biz_scene != null) {
                ((Map<Object, Object>) this).put("biz_scene", biz_scene);
            }
        }
    }

    public static class QnaTracker {
        public void onChangeQClicked() {
            event("Page_QNA", "ChangeQuestion");
        }
    }

    public static class VideoEditTracker {
        public void filterTabExposure() {
            event("Page_VideoEdit", "FilterTabExposure");
        }

        public void onProjectLoadFailure() {
            event("Page_VideoEdit", "ProjectLoadFailure");
        }

        /**
         * The filter name follows the event name, as in "Page_VideoEdit/FilterSelected name".
         */
        public void specificFilterSelected(String name) {
            event("Page_VideoEdit", "FilterSelected", name);
        }
    }

    public static class VideoExportTracker {
        /**
         * The activity goes into the line through its String.valueOf form.
         */
        public void onActivityCreate(Activity activity) {
            event("Page_VideoExport", "Create", activity);
        }

        public void onConfirmPublish() {
            event("Page_VideoExport", "ConfirmPublish");
        }
    }

    public static class VideoImportTracker {
        public void onImportNext(TaopaiParams params) {
            event("Page_VideoImport", "Next");
        }

        public void onImportDelete(TaopaiParams params) {
            event("Page_VideoImport", "Delete");
        }
    }

    public static class VideoPreviewTracker {
        public void coverTab(TaopaiParams params) {
            event("Page_VideoPreview", "CoverTab");
        }

        public void cutTab(TaopaiParams params) {
            event("Page_VideoPreview", "CutTab");
        }

        public void filterTab(TaopaiParams params) {
            event("Page_VideoPreview", "FilterTab");
        }

        public void effectTab(TaopaiParams params) {
            event("Page_VideoPreview", "EffectTab");
        }

        public void musicTab(TaopaiParams params) {
            event("Page_VideoPreview", "MusicTab");
        }

        public void fontTab(TaopaiParams params) {
            event("Page_VideoPreview", "FontTab");
        }

        /**
         * Only the group name goes after the event name.
         */
        public void customTab(TaopaiParams params, String groupName) {
            event("Page_VideoPreview", "CustomTab", groupName);
        }

        public void next(TaopaiParams params, Project project) {
            event("Page_VideoPreview", "Next", project);
        }
    }

    public static class VideoSelectTracker {
        /**
         * Logs the total count, then the list's size, with a null list counted as 0; 12 and a list
         * of 5 give "Page_VideoSelect/ScannerFinish 12 5".
         */
        public void onVideoScannerFinish(Activity activity, int totalCount, List<?> videos) {
            event("Page_VideoSelect", "ScannerFinish", totalCount, videos == null ? 0 : videos.size());
        }

        public void onNavToVideoManager() {
            event("Page_VideoSelect", "VideoManager");
        }

        public void onNavToRecord() {
            event("Page_VideoSelect", "Record");
        }
    }

    public static class VideoShareTracker {
        /**
         * The line carries the project's string form after the event name.
         */
        public void onPublish(Project project, TaopaiParams params, PublishModel model) {
            event("Page_VideoShare", "Publish", project);
        }

        public void materialSave() {
            event("Page_VideoShare", "MaterialSave");
        }

        /**
         * The error code follows the event name, so code 3 gives "Page_VideoShare/InternalError
         * 3".
         */
        public void onInternalError(int code) {
            event("Page_VideoShare", "InternalError", code);
        }

        /**
         * Logs that the state changed, without the new checked value.
         */
        public void onSaveCheckedChanged() {
            event("Page_VideoShare", "SaveChecked");
        }

        public void onWeitaoCheckedChanged() {
            event("Page_VideoShare", "WeitaoChecked");
        }

        public void onGoToCut() {
            event("Page_VideoShare", "Cut");
        }

        public void onGoToSubtitle() {
            event("Page_VideoShare", "Subtitle");
        }
    }
}
