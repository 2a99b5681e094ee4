package com.alibaba.icbu.alisupplier.api.login;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alibaba.icbu.alisupplier.api.login.entity.Result;
import com.alibaba.icbu.alisupplier.coreapi.system.service.IService;

/**
 * 账户认证服务
 * Title:AuthService
 * <p>
 * Description: 认证服务，负责账户登录信息刷新
 * </p>
 */

public interface AuthService extends IService {


    /**
     * 账户sessionId 失效，sessionId过期
     *
     * @param accountId         账户id
     * @param sessionExpireTime sessionId过期时间
     * @param biz               相关操作标识
     */
    void handleSessionExpire(String accountId, Long sessionExpireTime, String biz);

    /**
     * 刷新登录信息
     */
    @NonNull
    Result<String> refreshLoginInfo(String loginInfo);

    /**
     * 使用账户id刷新登录信息
     *
     * @param bizType 业务标识
     */
    Result<String> refreshLoginInfo(String uid, String bizType);

    /**
     * 多账户H5场景下刷新登录信息
     */
    Result<String> refreshLoginInfoForH5MultiAccount(String loginInfo);

    /**
     * 同步刷新登录token
     */
    Result<String> refreshWxLoginTokenSync(String loginInfo, String bizType);

    /**
     * refresh the token for the wxmc session
     *
     * @param accountId the id of the account
     */
    @Deprecated
    Result<String> refreshWxLoginTokenSync(String accountId);

    /**
     * 账户被踢下线时调用
     */
    @Deprecated
    void wwKickedOff(String accountId, Bundle bundle);

    /**
     * cleanTokenAndLogin the token for the account and relogin
     *
     * @param accountId the id of the account
     */
    void cleanTokenAndLogin(String accountId);

    /**
     * 提交一个切换账号的Task
     */
    void submitSwitchAccountTask(final String accountId, final int biz);


    /**
     * 二维码登录
     */
    void qrLogin(String ucode,String sceneCode);
}
