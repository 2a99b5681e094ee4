/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.runtimepermission): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.runtimepermission;

import android.content.Context;

public class PermissionProposer {
    public static Object buildPermissionTask(Context p0, String[] p1) {
        return null;
    }
}
