/*
 * User-info extension that returns fixed values instead of account data.
 */
package com.taobao.daldafen.launcher.container.miniapp.proxy;

import com.alibaba.triver.kit.api.proxy.IUserInfoExtension;

public class UserInfoProxyImpl implements IUserInfoExtension {
    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public String getSid() {
        return "";
    }

    @Override
    public String getUserId() {
        return null;
    }

    @Override
    public String getNick() {
        return "";
    }

    @Override
    public String getUserAvatar() {
        return null;
    }

    /**
     * Always reports logged in, even though sid and nick are empty and userId and avatar are null.
     */
    @Override
    public boolean isLogin() {
        return true;
    }
}
