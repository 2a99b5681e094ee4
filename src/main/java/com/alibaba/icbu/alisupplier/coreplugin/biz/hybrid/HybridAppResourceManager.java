/*
 * A process-wide singleton that follows login, account switch and workbench switch, fetching
 * hybrid-app resource config for the active user and wiring up every path by which resource
 * packages get posted. Each of those callbacks runs init, which submits a config fetch, records
 * the user id, registers a broadcast receiver once, registers with MsgBus and creates the shared
 * PostPluginResourcePckGuide once. Pushed configs, broadcasts and protocol calls all post through
 * that guide. Logging out of all accounts runs reset, which unregisters the receiver and MsgBus,
 * while the guide and config manager stay and are reused on the next init.
 */
package com.alibaba.icbu.alisupplier.coreplugin.biz.hybrid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugController;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugKey;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.core.ISwitchAccountCallback;
import com.alibaba.icbu.alisupplier.coreapi.core.ISwitchEWorkbentchCallback;
import com.alibaba.icbu.alisupplier.coreapi.core.LoginJdyCallback;
import com.alibaba.icbu.alisupplier.coreplugin.config.SkinUpdateConfigProcessor;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.time.TimeUtils;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.android.qthread.ThreadManager;

public class HybridAppResourceManager implements ISwitchAccountCallback, ISwitchEWorkbentchCallback, LoginJdyCallback {

    private static final String TAG = "HybridAppResourceManager";
    private static class SingletonHolder {
        /**
         * Holder idiom: the instance is built the first time getInstance touches SingletonHolder,
         * and class initialisation guarantees it is built once even across threads.
         */
        private static final HybridAppResourceManager sInstance = new HybridAppResourceManager();
    }

    /**
     * 获取单例
     */
    public static HybridAppResourceManager getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Shared with every poster the guide creates, so fetches, cache clears and config-center
     * parsing all act on one config store.
     */
    protected HybridAppResConfigManager hybridAppResConfigManager = new HybridAppResConfigManager();
    private BroadcastReceiver broadcastReceiver;
    /**
     * Volatile because init writes it on the callback thread while tasks submitted from the
     * receiver read it on pool threads.
     */
    private volatile long currentUserId;
    /**
     * Null until the first init, so every path that posts checks it and reports false or does
     * nothing before login.
     */
    private PostPluginResourcePckGuide postPluginResourcePckGuide;

    private HybridAppResourceManager(){
    }

    /**
     * Reached only while this object is registered with MsgBus, i.e. between init and reset. It
     * posts under the user id carried by the event, not currentUserId.
     */
    public void onEventBackgroundThread(SkinUpdateConfigProcessor.EventHybridAppConfigPush eventHybridAppConfigPush) {
        String config = eventHybridAppConfigPush.configJson;
        log("onConfigUpdate --  " + config);
        if (postPluginResourcePckGuide != null) {
            postPluginResourcePckGuide.post(eventHybridAppConfigPush.userId,
                PostPluginResourcePckGuide.TYPE_RAINBOW, config);
        }
    }

    @Override
    public void onPostLogin(IAccount account, boolean loginSucceed) {
        init(account);
    }

    @Override
    public void onPostLogoutAll() {
        reset();
    }

    @Override
    public void onPreLogout(IAccount account, boolean logoutSucceed) {

    }

    /**
     * The receiver's presence stands for both registrations, since init creates the receiver and
     * registers with MsgBus together. A reset before any init does nothing.
     */
    private void reset() {
        log("reset --");
        if (broadcastReceiver != null) {
            AppContext.getInstance().getContext().unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
            MsgBus.unregister(this);
        }
    }

    private void init(IAccount account) {
        log("init --");
        // A null account is treated as user id 0.
        long userId = account == null ? 0 : account.getUserId();
        // A stored timestamp of 0 means this user has never fetched the plugin-resource API, so
        // the fetch is flagged as first; e.g. a brand-new user gives submitGetConfigTask(true,
        // userId).
        long isFirst = TimeUtils.getTimeStamp(userId, JDY_API.GET_PLUGIN_RESOURCE_API.name());
        hybridAppResConfigManager.submitGetConfigTask(isFirst == 0, userId);
        // Registers only once until reset. The receiver uses the userId of the latest init,
        // so later switches are followed.
        registerConfigQueryReceiver(userId);
        MsgBus.register(this);
        if (postPluginResourcePckGuide == null) {
            postPluginResourcePckGuide =  new PostPluginResourcePckGuide(ConfigManager.getInstance(), hybridAppResConfigManager);
        }
    }

    private static final String QUERY_CONFIG_FILTER = "hybridapp_query_config";
    private static final String CLEAR_CACHE_FILTER = "hybridapp_clear_cache";
    private static final String CONFIG_CENTER = "hybridapp_config_center";
    private static final String EXTRA_DATA = "hybridapp_extra_data";


    private void registerConfigQueryReceiver(final long userId) {
        // Set before the early return, so an already-registered receiver acts for the newest user.
        currentUserId = userId;
        if (broadcastReceiver != null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(QUERY_CONFIG_FILTER);
        intentFilter.addAction(CLEAR_CACHE_FILTER);

        intentFilter.addAction(CONFIG_CENTER);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                final String action = intent.getAction();
                log("onReceive -- need update " + action);
                // The work runs on a ThreadManager pool thread instead of the broadcast thread;
                // action and intent are final so the task can capture them.
                ThreadManager.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        switch (action) {
                            case QUERY_CONFIG_FILTER:
                                hybridAppResConfigManager.submitGetConfigTask(false, currentUserId);
                                break;
                            case CLEAR_CACHE_FILTER:
                                hybridAppResConfigManager.clearConfig(currentUserId);
                                break;
                            case CONFIG_CENTER:
                                String config = intent.getStringExtra(EXTRA_DATA);
                                // Config-center posts use the current workbench account, not the
                                // userId recorded at the latest init.
                                IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentWorkbenchAccount();
                                if (account != null) {
                                    boolean res = postPluginResourcePckGuide != null &&
                                            postPluginResourcePckGuide.post(account.getUserId(),
                                            PostPluginResourcePckGuide.TYPE_CONFIG_CENTER, config);
                                    log("post pck -config center " + config + " res " + res);
                                }
                                break;
                        }
                    }
                }, HybridAppResourceManager.class.getSimpleName() + " " + action, false);
            }
        };
        // From Android 13 (API 33) registerReceiver takes an export flag; RECEIVER_NOT_EXPORTED
        // means only broadcasts from this app reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AppContext.getInstance().getContext().registerReceiver(broadcastReceiver, intentFilter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            AppContext.getInstance().getContext().registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    /**
     * 协议调用
     */
    public boolean postFromProtocol(long userId, Bundle bundle) {
        // Protocol posts made before the first init are refused with false.
        if (postPluginResourcePckGuide == null) {
            return false;
        }
        return postPluginResourcePckGuide.post(userId, PostPluginResourcePckGuide.TYPE_PROTOCOL, bundle);
    }

    @Override
    public void onPostSwitch(IAccount account) {
        init(account);
    }

    @Override
    public void onPostSwitchEWorkbentch(IAccount account) {
        init(account);
    }

    /**
     * Output appears only while the offline-resource debug key is on.
     */
    private static void log(String title) {
        if (DebugController.isEnable(DebugKey.H5_OFFLINE_RESOURCE_LOG)) {
            LogUtil.d(TAG, title);
        }
    }
}
