/*
 * Reports a fixed user state to the mini-app runtime: isLogin always returns true, the sid and
 * nick are empty strings, and the avatar and user id are null. The lifecycle hooks do nothing.
 */
package com.daldafen.launcher.container.miniapp.proxy;

import com.alibaba.triver.kit.api.proxy.IUserInfoExtension;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class UserInfoProxyImpl implements IUserInfoExtension {

    static {
        ReportUtil.by(-437677798);
        ReportUtil.by(-1519981342);
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public boolean isLogin() {
        return true;
    }

    @Override
    public String getSid() {
        return "";
    }

    @Override
    public String getNick() {
        return "";
    }

    @Override
    public String getUserAvatar() {
        return null;
    }

    @Override
    public String getUserId() {
        return null;
    }
}
