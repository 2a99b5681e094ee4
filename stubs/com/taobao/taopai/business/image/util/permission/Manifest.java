/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.image.util.permission): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.image.util.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class Manifest {
    /** Permission checks of the picker. */
    public static class Permission {
        /** Whether every one of the permissions is held. */
        public static boolean isPermissionGranted(Context context, String[] permissions) {
            if (context == null || permissions == null) {
                return false;
            }
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }
    }
}
