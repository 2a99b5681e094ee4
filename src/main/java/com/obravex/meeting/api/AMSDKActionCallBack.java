package com.obravex.meeting.api;

public interface AMSDKActionCallBack {
    void onSuccess();

    /** errCode is an AMSDKErrorCode name or a code the server gave. */
    void onFailed(String errCode, String errorMsg);
}
