/*
 * Stand-in for the Triver mini-program container (com.alibaba.triver.kit.api.proxy): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.triver.kit.api.proxy;

public interface IUserInfoExtension {
    void onInitialized();

    void onFinalized();

    boolean isLogin();

    String getSid();

    String getNick();

    String getUserAvatar();

    String getUserId();
}
