/*
 * Opens this app's details page in the system settings from the stored context, and falls back to
 * the general settings screen when no activity handles that page.
 */
package com.taobao.taopai.business.record.permission;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Opens the system page where the user grants this app's permissions. */
class PermissionPageUtils {
    private final Context context;

    PermissionPageUtils(Context context) {
        this.context = context;
    }

    void jumpPermissionPage() {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets a context that is not an activity start the page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // This second start sits outside the try, so an ActivityNotFoundException thrown here
            // reaches the caller.
            context.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
