/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.social): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.social;

public class SocialRecordTracker {
    public static final int TRACKER = 1;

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
