/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.runtimepermission): a
 * permission task checks whether the app already holds the permissions and runs the granted or the
 * denied task. It shows no prompt of its own.
 */
package android.taobao.windvane.runtimepermission;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionProposer {

    public static PermissionRequestTask buildPermissionTask(Context context, String[] permissions) {
        return new PermissionRequestTask(context, permissions);
    }

    public static class PermissionRequestTask {
        private final Context mContext;
        private final String[] mPermissions;
        private Runnable mOnGranted;
        private Runnable mOnDenied;

        PermissionRequestTask(Context context, String[] permissions) {
            this.mContext = context;
            this.mPermissions = permissions == null ? new String[0] : permissions;
        }

        public PermissionRequestTask setTaskOnPermissionGranted(Runnable task) {
            this.mOnGranted = task;
            return this;
        }

        public PermissionRequestTask setTaskOnPermissionDenied(Runnable task) {
            this.mOnDenied = task;
            return this;
        }

        public void execute() {
            boolean granted = mContext != null;
            for (String permission : mPermissions) {
                if (!granted) {
                    break;
                }
                granted = mContext.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            }
            Runnable task = granted ? mOnGranted : mOnDenied;
            if (task != null) {
                task.run();
            }
        }
    }
}
