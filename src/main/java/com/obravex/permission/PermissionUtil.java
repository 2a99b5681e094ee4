package com.obravex.permission;

import android.content.Context;
import android.content.Intent;

import com.obravex.permission.listener.PermissionListener;
import com.obravex.permission.util.CheckControl;
import com.obravex.permission.util.CheckService;
import com.obravex.permission.util.PermissionCheckActivity;
import com.obravex.permission.util.PermissionRequest;

/**
 * Entry point: checks permissions and, when some are missing, queues a request that
 * PermissionCheckActivity puts to the user.
 */
public final class PermissionUtil {

    private static Context appContext;
    private static int nextRequestId = 1;

    private PermissionUtil() {
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The listener hears the result at once when everything is granted; else after the user answered.
     */
    public static void checkPermission(PermissionListener listener, String... permissions) {
        if (appContext == null) {
            throw new IllegalStateException("PermissionUtil.initialize was not called");
        }
        CheckService.CheckAllResult check = CheckService.simpleCheckAll(appContext, permissions);
        if (check.deniedRes.isEmpty()) {
            listener.onPermissionChecked(check.grantedRes, check.deniedRes);
            return;
        }
        int id;
        synchronized (PermissionUtil.class) {
            // Request codes of a FragmentActivity must fit in 16 bits.
            id = nextRequestId;
            nextRequestId = nextRequestId >= 0xffff ? 1 : nextRequestId + 1;
        }
        CheckControl.get().addPermissionRequest(new PermissionRequest(id, permissions, listener));
        Intent intent = new Intent(appContext, PermissionCheckActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        appContext.startActivity(intent);
    }
}
