/*
 * Answers checkClientPermission with the permission and whether it is granted, or why not.
 */
package com.obravex.meeting.api.host;

public interface AMSDKPermissionCheckCallBack {
    void onSuccess(AMSDKPermission permission, boolean granted);

    void onFailed(AMSDKPermission permission, String code, String errMsg);
}
