/*
 * Receives meeting-wide permissions from getMeetingPermission, or the failure code and message.
 */
package com.obravex.meeting.api.host;

public interface AMSDKMeetingPermissionCallBack {
    void onSuccess(AMSDKMeetingPermission permission);

    void onFailed(String code, String errMsg);
}
