/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.image.util.permission): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.image.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runs a task once the permissions are held. When one is missing it asks for them and runs the
 * denied task, so the page can close and be opened again once they are granted.
 */
public class PermissionGainer {
    private final Context context;
    private final String[] permissions;
    private String rationalStr;
    private Runnable onGranted;
    private Runnable onDenied;

    private PermissionGainer(Context context, String[] permissions) {
        this.context = context;
        this.permissions = permissions == null ? new String[0] : permissions;
    }

    public static PermissionGainer buildPermissionTask(Context context, String[] permissions) {
        return new PermissionGainer(context, permissions);
    }

    public PermissionGainer setRationalStr(String rationalStr) {
        this.rationalStr = rationalStr;
        return this;
    }

    public PermissionGainer setTaskOnPermissionGranted(Runnable task) {
        this.onGranted = task;
        return this;
    }

    public PermissionGainer setTaskOnPermissionDenied(Runnable task) {
        this.onDenied = task;
        return this;
    }

    public void execute() {
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            if (onGranted != null) {
                onGranted.run();
            }
            return;
        }
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, permissions, 0);
        }
        if (onDenied != null) {
            onDenied.run();
        }
    }
}
