/*
 * Opens a local video file in a player app on the device, building the view intent through
 * FileUtil and launching it from the given context.
 */
package android.alibaba.support.base.activity.toolbox.tools;

import android.alibaba.support.util.FileUtil;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;

/**
 * Helpers for showing local media.
 */
public class ImageLoaderUtils {

    private static final String TAG = "ImageLoaderUtils";

    /**
     * Plays a local video file with the video player of the device.
     */
    public static void playVideo(Context context, String videoPath) {
        // A null context or path ends the call without doing anything.
        if (context == null || videoPath == null) {
            return;
        }
        Intent intent = FileUtil.getVideoFileIntent(new File(videoPath));
        // Starting an activity from a context that is not an Activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no player for " + videoPath);
        }
    }
}
