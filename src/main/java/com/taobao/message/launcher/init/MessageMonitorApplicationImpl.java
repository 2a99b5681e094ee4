package com.taobao.message.launcher.init;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.taobao.accs.ACCSManager;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.kit.util.ApplicationBuildInfo;
import com.taobao.message.kit.util.Env;
import com.taobao.taobao.message.monitor.IMonitorApplication;

import mtopsdk.mtop.intf.Mtop;

/**
 * What the message monitor reads of the app for one account (identifier): versions, device and
 * the state of login, network, gateway, push channel and foreground.
 */
public class MessageMonitorApplicationImpl implements IMonitorApplication {
    /** The message channel whose app key the logs carry. */
    private static final String CHANNEL = "im_cc";

    private final String identifier;

    public MessageMonitorApplicationImpl(String identifier) {
        this.identifier = identifier;
    }

    /** The message SDK is built into the app, so it carries the app's version. */
    @Override
    public String sdkVersion() {
        return ApplicationBuildInfo.getAppVersionName();
    }

    @Override
    public String deviceId() {
        return Env.getUtDeviceId();
    }

    @Override
    public String appKey() {
        return Env.getAppKey(CHANNEL);
    }

    @Override
    public String appVersion() {
        return ApplicationBuildInfo.getAppVersionName();
    }

    @Override
    public String osVersion() {
        return ApplicationBuildInfo.getSystemVersion();
    }

    @Override
    public String deviceVersion() {
        return ApplicationBuildInfo.getSystemModel();
    }

    @Override
    public boolean login() {
        return identifier != null && AccountContainer.getInstance().getAccount(identifier) != null;
    }

    @Override
    public String network() {
        Context context = Env.getApplication();
        if (context == null) {
            return "NONE";
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }

    @Override
    public boolean mtop() {
        Context context = Env.getApplication();
        return context != null && Mtop.instance(context).getSid(null) != null;
    }

    @Override
    public boolean accs() {
        return ACCSManager.isAccsConnected(Env.getApplication());
    }

    @Override
    public boolean foreground() {
        return !Env.isAppBackground();
    }
}
