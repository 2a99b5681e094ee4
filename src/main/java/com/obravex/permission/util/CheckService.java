/*
 * Wraps the AndroidX compat calls for checking, explaining and requesting permissions.
 * simpleCheckAll is the one that sorts a set of permissions, and PermissionUtil uses its denied
 * list to decide whether to ask the user at all.
 */
package com.obravex.permission.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obravex.permission.PermissonResult;

import java.util.ArrayList;
import java.util.List;

/** Thin layer over the system's permission calls. */
public final class CheckService {

    private CheckService() {
    }

    public static class CheckAllResult {
        public final List<PermissonResult> grantedRes = new ArrayList<>();
        public final List<PermissonResult> deniedRes = new ArrayList<>();
    }

    public static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Sorts each permission by its current grant, keeping input order: with CAMERA granted and
     * RECORD_AUDIO denied, grantedRes holds CAMERA and deniedRes RECORD_AUDIO. A permission listed
     * twice is listed twice in the result.
     */
    public static CheckAllResult simpleCheckAll(Context context, String[] permissions) {
        CheckAllResult result = new CheckAllResult();
        // No permissions gives two empty lists, which PermissionUtil treats as all granted and
        // reports at once.
        if (permissions == null) {
            return result;
        }
        for (String permission : permissions) {
            if (isGranted(context, permission)) {
                result.grantedRes.add(new PermissonResult(permission, true));
            } else {
                result.deniedRes.add(new PermissonResult(permission, false));
            }
        }
        return result;
    }
}
