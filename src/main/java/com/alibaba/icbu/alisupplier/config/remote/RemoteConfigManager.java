/*
 * Keeps the process-wide remote config array and the listeners told about config updates. Its
 * field initialisers read CoreApiImpl and AppContext, so both must be set up before the first
 * getInstance call. The constructor also registers the manager for app visibility changes. Any
 * broadcast received schedules refreshRemoteConfigInternal for the foreground account on a
 * ThreadManager worker. Moving to the background on network type 1 calls checkAndPullConfig.
 * Readers use getConfigByBiztype or getRemoteConfig, and callbackListeners passes a user id to
 * listeners once an array is held.
 */
package com.alibaba.icbu.alisupplier.config.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.remote.observer.ConfigUpdateListener;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreapi.core.ISwitchAccountCallback;
import com.alibaba.icbu.alisupplier.coreapi.core.ISwitchEWorkbentchCallback;
import com.alibaba.icbu.alisupplier.coreapi.core.LoginJdyCallback;
import com.alibaba.icbu.alisupplier.system.appvisible.AppVisibleListener;
import com.alibaba.icbu.alisupplier.system.appvisible.AppVisibleManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.NetworkUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.android.qthread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteConfigManager extends BroadcastReceiver implements LoginJdyCallback, ISwitchAccountCallback, AppVisibleListener,
        ISwitchEWorkbentchCallback {
    public static final String IMAGE_GLOBAL_SWITCH_KEY = "globalSwitch";
    public static final String IMAGE_DEFAULT_MODULE_KEY = "default";
    public static final String IMAGE_MODULES_KEY = "modules";
    private static final String sTAG = "RemoteConfigManager";//log tag
    /**
     * 6 * 60 * 60 * 1000 = 21,600,000 ms; the product fits in an int before it widens to long.
     */
    private static final long EXPIRE_TIME_6_HOUR = 6 * 60 * 60 * 1000;//更新间隔，6小时
    private static final long PULL_TIME_INTERVAL = 1000 * 60 * 60;//1小时
    private static final String CACHE_CONFIG_KEY = "REMOTE_CONFIG_";
    private static final String CACHE_VERSION_KEY = "REMOTE_VERSION_";
    /**
     * CoreApiImpl.getInstance throws until CoreApiImpl's builder has run, so this manager must not
     * be created before that.
     */
    private IAccountBehalf mAccountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();
    private JSONArray mRemoteConfig;
    private String mVersion;
    /**
     * Duplicates are kept, so a listener added twice is called twice per update.
     */
    private List<ConfigUpdateListener> listeners = new ArrayList<>();
    private Context mContext = AppContext.getInstance().getContext();

    private RemoteConfigManager() {
        AppVisibleManager.getInstance().registerListener(this);
    }

    private void callbackListeners(long userId) {
        // Nothing is sent while no config array is held, even if listeners exist.
        if (listeners == null || listeners.isEmpty() || mRemoteConfig == null) {
            return;
        }
        for (ConfigUpdateListener listener : listeners) {
            if (listener != null) {
                listener.onConfigUpdate(userId);
            }
        }
    }

    public void addListener(ConfigUpdateListener listener) {
        if (listener == null) {
            return;
        }
        listeners.add(listener);
    }

    public void checkAndPullConfig() {

    }

    /**
     * Returns the first element whose lowercase "biztype" field equals the argument, or null when
     * no array is held or nothing matches. This key differs in case from the "bizType" that
     * RemoteConfig.fromJson reads.
     */
    public JSONObject getConfigByBiztype(String bizType) {
        if (mRemoteConfig == null) {
            return null;
        }
        int length = mRemoteConfig.length();
        for (int i = 0; i < length; i++) {
            JSONObject remoteConfig = mRemoteConfig.optJSONObject(i);
            if (StringUtils.equals(remoteConfig.optString("biztype"), bizType)) {
                return remoteConfig;
            }
        }
        return null;
    }

    /**
     * 供外部调用获取JSONArray
     */
    public JSONArray getRemoteConfig() {
        return mRemoteConfig;
    }

    @Override
    public void onPostLogin(IAccount account, boolean isAutoLogin) {
    }

    @Override
    public void onPostSwitch(IAccount newAccount) {
    }

    @Override
    public void onPostSwitchEWorkbentch(IAccount newAccount) {
    }

    private void refreshRemoteConfig(final IAccount account) {
        // The account is captured when the task is queued, so a later account switch does not
        // change which account this run refreshes.
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                refreshRemoteConfigInternal(account);
            }
        }, "refreshRemoteConfig", false);
    }

    private void refreshRemoteConfigInternal(final IAccount account) {
    }

    @Override
    public void onPreLogout(IAccount logoutUser, boolean isCurUser) {

    }

    @Override
    public void onPostLogoutAll() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        refreshRemoteConfig(mAccountManager.getForeAccount());
    }

    private void refreshUserTags(final IAccount account) {
    }

    private void refreshUserDomains(final IAccount account) {
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        LogUtil.d(sTAG, "onVisibleChanged -- visible " + visible);
        // Pulls only when the app leaves the foreground, never when it becomes visible.
        if (visible) {
            return;
        }
        if (1 == NetworkUtils.getNetworkType(mContext)) {
            checkAndPullConfig();
        }
    }

    public void updateConfig(RemoteConfig config) {
    }

    /**
     * The instance is built when this holder class is first initialised, which the JVM does once
     * under its class-initialisation lock, so concurrent first calls share one instance.
     */
    public static class SingletonHolder {
        private static final RemoteConfigManager sInstance = new RemoteConfigManager();

        private SingletonHolder() {
        }
    }

    public static RemoteConfigManager getInstance() {
        return SingletonHolder.sInstance;
    }
}
