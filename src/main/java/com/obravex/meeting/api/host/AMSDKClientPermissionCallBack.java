/*
 * Receives one attendee's permissions from getClientPermission, or the failure code and message.
 */
package com.obravex.meeting.api.host;

public interface AMSDKClientPermissionCallBack {
    void onSuccess(AMSDKClientPermission clientPermission);

    void onFailed(String code, String errMsg);
}
