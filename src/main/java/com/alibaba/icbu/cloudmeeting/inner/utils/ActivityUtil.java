package com.alibaba.icbu.cloudmeeting.inner.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Window and permission helpers of the meeting pages.
 */
public class ActivityUtil {

    /**
     * Lays the page out under a transparent status bar.
     *
     * @param fullscreen      whether the content extends under the status bar
     * @param darkStatusIcons dark status bar icons, for light content
     */
    public static void setFullscreen(Activity activity, boolean fullscreen, boolean darkStatusIcons) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (fullscreen) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        if (darkStatusIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * Asks for the permissions not granted yet. When all are granted already, the activity's
     * onRequestPermissionsResult is called at once with every permission granted, so the page
     * goes on the same way either way.
     *
     * @return true when all were granted already
     */
    public static boolean checkAndRequestPermission(Activity activity, List<String> permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            String[] all = permissions.toArray(new String[0]);
            int[] grants = new int[all.length];
            Arrays.fill(grants, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(requestCode, all, grants);
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }

    /**
     * Whether the app may draw floating windows over other apps.
     */
    public static boolean haveOverlayWindowPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    /**
     * Opens the system page where the user allows floating windows; the answer comes to the
     * activity's onActivityResult with the request code.
     */
    public static void requestOverlayWindowPermission(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) {
            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION), requestCode);
        }
    }
}
