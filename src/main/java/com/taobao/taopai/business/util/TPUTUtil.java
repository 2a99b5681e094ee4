package com.taobao.taopai.business.util;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.project.Project;
import java.util.Map;

public class TPUTUtil {
    public static final int QNA = 1;
    public static Object VideoEdit;
    public static Object VideoExport;
    public static Object VideoImport;
    public static Object VideoPreview;
    public static Object VideoSelect;
    public static Object VideoShare;
    public static Object biz_scene;

    public static void onVideoRecordingPreview() {
    }

    public static void onVideoRecordingCountdown() {
    }

    public static void onVideoRecordingPreviewDeleteSelectedClip() {
    }

    public static void commit(String p0, String p1, String p2, Map<String,String> p3) {
    }

    public static void onVideoEditToNext(Project p0, TaopaiParams p1) {
    }

    public static void cutEntryClick() {
    }

    public static void MusicEntryClick() {
    }

    public static void filterEntryClick() {
    }

    public static void fontEntryClick() {
    }

    public static void onSwitchMode(String p0) {
    }

    public static void onDeleteMusic(Object p0) {
    }

    public static void uploadSucceedExposure(Object p0, String p1, Object p2, Object p3, Object p4, Object p5) {
    }

    public static class CommonMap<T, U> {
        public void put(String p0, String p1) {
        }
    }
}
