package com.alibaba.im.tango.module;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.login.ConnectionStatus;
import com.alibaba.im.common.login.ImLoginService;
import com.alibaba.im.tango.util.JsCallbackUtils;

/**
 * The Flutter IM module of the sign-in: connection state, reconnecting, and the online state the
 * user chose (kept on this device per account).
 */
public class DTLoginModule extends DTBaseModule {

    private static final String PREFS = "tango_online_status";

    public DTLoginModule() {
    }

    private ImLoginService loginService() {
        return ImEngine.withAliId(getSelfAliId()).getLoginService();
    }

    /** The state of the connection to the IM server, by its name. */
    public void getCurrentConnectionStatus(DTModuleCallback callback) {
        ConnectionStatus status = loginService().getLoginStatus();
        callback.invoke(JsCallbackUtils.buildCallbackData(status != null ? status.name() : null));
    }

    /** The code of the last connection failure. */
    public void getCurrentConnectionErrorCode(DTModuleCallback callback) {
        callback.invoke(JsCallbackUtils.buildCallbackData(loginService().getConnectionErrorCode()));
    }

    /** Signs in to the IM server again. */
    public void reconnect(DTModuleCallback callback) {
        loginService().reLogin();
        callback.invoke(JsCallbackUtils.buildCallbackData(true));
    }

    /** The online state the user last chose; "online" until one is chosen. */
    public void getUserOnlineStatus(DTModuleCallback callback) {
        callback.invoke(JsCallbackUtils.buildCallbackData(prefs().getString(getSelfAliId(), "online")));
    }

    public void updateUserOnlineStatus(String onlineStatus, DTModuleCallback callback) {
        if (onlineStatus == null || onlineStatus.isEmpty()) {
            callback.invoke(JsCallbackUtils.buildCallbackError("", "onlineStatus is empty"));
            return;
        }
        prefs().edit().putString(getSelfAliId(), onlineStatus).apply();
        callback.invoke(JsCallbackUtils.buildCallbackData(true));
    }

    /** Opens the system settings screen. */
    public static void openSystemSettings(DTModuleCallback callback) {
        Context context = SourcingBase.getInstance().getApplicationContext();
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        callback.invoke(JsCallbackUtils.buildCallbackData(true));
    }

    private static SharedPreferences prefs() {
        return SourcingBase.getInstance().getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
