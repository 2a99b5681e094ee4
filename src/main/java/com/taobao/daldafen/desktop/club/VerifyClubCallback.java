package com.taobao.daldafen.desktop.club;

/**
 * On error the manager clears the stored member type, then calls back with null.
 */
public interface VerifyClubCallback {

    /**
     * 回调结果, info 为空的情况，一般是请求失败
     *
     * @param info 验证商家信息
     */
    void onResult(VerifyClubBasicInfo info);

}
