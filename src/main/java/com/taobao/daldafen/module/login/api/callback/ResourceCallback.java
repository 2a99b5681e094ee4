/*
 * Lets the host app supply image display, resource and module-list requests, account-switch
 * events, the main activity intent and login-finish handling. LoginModule holds the single
 * instance set through setResourceCallback.
 */
package com.taobao.daldafen.module.login.api.callback;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import java.util.List;

public interface ResourceCallback {

    List<Class<?>> getDontKillReceiver();

    void sendCleanUIEvent(boolean needShow);

    void displayImage(String url, ImageView iv, int loading);

    // 请求资源更新
    void requestResourceSkin(String userId, boolean isDaily);

    // 请求module 列表
    boolean requestModuleList(String seq, boolean isDaily);

    // 发送切换回原账号回调
    void sendSwitchBackAccountEvent(String moduleCode, boolean switchFromLogin, int switchTo);

    Intent getMainActivityIntent(Bundle bundle);

    void handleLoginFinishEvent(Bundle extras);
}
