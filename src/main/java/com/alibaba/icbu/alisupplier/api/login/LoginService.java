package com.alibaba.icbu.alisupplier.api.login;

import android.os.Bundle;

import com.alibaba.icbu.alisupplier.coreapi.system.service.IService;

/**
 * 登录服务
 * Title:LoginService
 * <p>
 * Description: 账号登录登出服务
 * </p>
 */
public interface LoginService extends IService {

    /**
     * 恢复登录状态
     */
    void recoverLogin();

    /**
     * 登录
     *
     * @param domain 用户所属域
     */
    void login(int domain);

    /**
     * 登录
     */
    void login(Bundle bundle);

    /**
     * 重新登录
     */
    void restartAndLogin();

    /**
     * 退出当前用户
     */
    void safeLogoutCurrent(boolean callChangeUser);

    /**
     * 退出所有用户
     */
    void safeLogoutAll(boolean callChangeUser);

    /**
     * 退出指定用户
     */
    boolean logoutAccount(String tbNick, boolean callChangeUser);

    /**
     * 退出指定用户并打开登录页
     */
    void logoutAndShowLoginPage(String longLoginId);


    /**
     * 退出历史用户
     */
    boolean logoutHisAccount(String tbNick, boolean callChangeUser);


    /**
     * Takes the same tbNick key as logoutHisAccount and switchAccount, but unlike the logout
     * methods it has no callChangeUser flag.
     */
    boolean loginHisAccount(String tbNick);

    /**
     * 退出登录并回调 callback
     */
    boolean logoutWithCallbackSerial(String callBackserial, boolean callChangeUser);

    /**
     * 切换账户
     */
    boolean switchAccount(String tbNick);


    /**
     * 取消登录
     */
    void cancelLogin();

    /**
     * 退出应用；forceQuit 为 true 时不再询问
     */
    void exit(boolean forceQuit);

}
