// Stand-in for the runtime permission library (com.taobao.runtimepermission): a permission task that runs
// its granted task when every asked permission is already granted, and otherwise asks the user (from an
// Activity) and runs its denied task, so that the caller can try again once the user has answered.
package com.taobao.runtimepermission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtil {

    private static final int REQUEST_CODE = 0x5e01;

    public static PermissionRequestTask buildPermissionTask(Context context, String[] permissions) {
        return new PermissionRequestTask(context, permissions);
    }

    public static class PermissionRequestTask {
        private final Context context;
        private final String[] permissions;
        private String rationalStr;
        private Runnable onGranted;
        private Runnable onDenied;

        PermissionRequestTask(Context context, String[] permissions) {
            this.context = context;
            this.permissions = permissions != null ? permissions : new String[0];
        }

        /** The text that says why the permissions are asked for. */
        public PermissionRequestTask setRationalStr(String rationalStr) {
            this.rationalStr = rationalStr;
            return this;
        }

        public PermissionRequestTask setTaskOnPermissionGranted(Runnable task) {
            this.onGranted = task;
            return this;
        }

        public PermissionRequestTask setTaskOnPermissionDenied(Runnable task) {
            this.onDenied = task;
            return this;
        }

        public void execute() {
            boolean granted = context != null;
            if (granted) {
                for (String permission : permissions) {
                    if (context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                            != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
            }
            if (granted) {
                if (onGranted != null) onGranted.run();
                return;
            }
            if (context instanceof Activity && permissions.length > 0) {
                ((Activity) context).requestPermissions(permissions, REQUEST_CODE);
            }
            if (onDenied != null) onDenied.run();
        }
    }
}
