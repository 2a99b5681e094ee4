/*
 * Starters for the album, camera and short-video screens. Each method returns without using its
 * arguments or starting an activity.
 */
package com.alibaba.mobileim.utility;

public class IMMediaTools {
    public static void startAlbumActivity(android.app.Activity arg0, Object arg1, int arg2) {}
    public static void startCameraActivity(android.app.Activity arg0, com.alibaba.mobileim.kit.chat.widget.qucikpick.PhotoQuickPickDialogFragment arg1, java.io.File arg2, int arg3) {}
    public static void startShortVideoActivity(int arg0, android.app.Activity arg1, androidx.fragment.app.Fragment arg2, int arg3, int arg4, Object arg5, int arg6, int arg7) {}
}
