package com.taobao.video.vcp;

import android.taobao.apirequest.ApiResult;

import com.taobao.video.vcp.impl.TBLoginCheckCode;

/**
 * Signs a user in to the video platform by name and password (with a check code when the
 * platform asks for one) and keeps the session in TBVcpConfig. The int methods return the
 * platform's error code, 0 for success.
 */
public interface UserLoginClient {
    void release();

    @Deprecated
    ApiResult loginWithResult(String username, String password);

    int login(String username, String password);

    int login(String username, String password, String checkCodeId, String checkCode);

    @Deprecated
    ApiResult loginByCheckCodeWithResult(String username, String password, String checkCodeId, String checkCode);

    TBLoginCheckCode getCheckCode();

    void logout();

    /** Asks for a new check code; its id and image url are then in getCheckCode(). */
    int loginRefreshCheckCode();
}
