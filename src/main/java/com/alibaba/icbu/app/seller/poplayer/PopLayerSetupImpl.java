/*
 * Supplies the pop-layer framework with its app-specific pieces: user and device identity, app
 * version, routing, and the adapters for config, layer management, monitoring, native dispatch,
 * remote data and triggers. The constructor also subscribes to account broadcasts so the config
 * adapter stays in step with the logged-in user. The native dispatcher, config adapter and remote
 * data source are created once and shared across calls. The layer manager, monitor and trigger
 * getters build a fresh instance on every call.
 */
package com.alibaba.icbu.app.seller.poplayer;

import android.alibaba.support.receiver.DynamicReceiverUtil;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.poplayer.IPopSetupService;
import com.alibaba.icbu.alisupplier.poplayer.adapter.ASConfigAdapter;
import com.alibaba.icbu.alisupplier.poplayer.adapter.ASLayerMgrAdapter;
import com.alibaba.icbu.alisupplier.poplayer.spi.IPopLayerRemoteDataSource;
import com.alibaba.icbu.alisupplier.poplayer.tracker.IPopLayerMonitor;
import com.alibaba.icbu.alisupplier.poplayer.view.handler.IPopLayerNativeDispatcher;
import com.alibaba.icbu.app.seller.poplayer.adapter.PopLayerCustomConfigAdapter;
import com.alibaba.icbu.app.seller.poplayer.adapter.PopLayerMonitor;
import com.alibaba.icbu.app.seller.poplayer.adapter.PopLayerNativeDispatcher;
import com.alibaba.icbu.app.seller.poplayer.adapter.PopLayerRemoteDataSource;
import com.alibaba.icbu.app.seller.poplayer.adapter.PopLayerTriggerAdapter;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.poplayer.layermanager.ILayerMgrAdapter;
import com.alibaba.poplayer.norm.IConfigAdapter;
import com.alibaba.poplayer.norm.ITriggerAdapter;
import com.ut.device.UTDevice;

public class PopLayerSetupImpl extends IPopSetupService {

    /**
     * Kept as fields so every getter call hands back the same instance for the life of this setup
     * object.
     */
    private final IPopLayerNativeDispatcher nativeHandler;
    private final ASConfigAdapter asConfigAdapter;
    private final PopLayerRemoteDataSource remoteDataSource;

    public PopLayerSetupImpl() {
        this.nativeHandler = new PopLayerNativeDispatcher();
        // The config adapter receives this setup object, and PopLayerCustomConfigAdapter is the
        // source it uses for custom config loads.
        this.asConfigAdapter = new ASConfigAdapter(2, "android_poplayer", new PopLayerCustomConfigAdapter(), this);
        this.remoteDataSource = new PopLayerRemoteDataSource();

        IntentFilter accountFilter = new IntentFilter();

        accountFilter.addAction("AliSellerAccount");
        BroadcastReceiver accountEventReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                // Other account events on the same action are ignored; only login and logout
                // refresh the custom config.
                if ("login".equals(intent.getStringExtra("event"))
                    || "logout".equals(intent.getStringExtra("event"))) {
                    // The argument is true for logout and false for login, so the adapter knows
                    // which user state to reload for.
                    asConfigAdapter.updateCustomConfig(
                        "logout".equals(intent.getStringExtra("event")));
                }
            }
        };
        // Registered against the application context rather than an Activity, so it keeps
        // receiving for as long as the process runs.
        DynamicReceiverUtil.registerReceiver(
            AppContext.getInstance().getContext(), accountEventReceiver, accountFilter, false);


        IntentFilter userLoginFilter = new IntentFilter();
        userLoginFilter.addAction("ASUserLogin.success");
        // A successful login clears the cached pop-layer config, independently of the
        // "AliSellerAccount" refresh above.
        BroadcastReceiver userLoginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                asConfigAdapter.clearPopLayerConfig();
            }
        };

        // Delivered through LocalBroadcastManager, so only broadcasts sent inside this app reach
        // it.
        LocalBroadcastManager.getInstance(AppContext.getInstance().getContext())
                             .registerReceiver(userLoginReceiver, userLoginFilter);
    }

    @Override
    public String getUserId() {
        // Reads the foreground account. With no account it returns "", so callers always get a
        // non-null id string.
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();
        if (account != null) {
            return String.valueOf(account.getUserId());
        }

        return "";
    }

    @Override
    public IConfigAdapter getConfigAdapter() {
        return asConfigAdapter;
    }

    @Override
    public String getCurAppVersion() {
        return ConfigManager.getVersionString();
    }

    @Override
    public String getDeviceId() {
        return UTDevice.getUtdid(AppContext.getInstance().getContext());
    }

    /**
     * A new adapter is built on each call, so no layer-manager state is carried between calls
     * through this object.
     */
    @Override
    public ILayerMgrAdapter getLayerMgrAdapter(){
        return new ASLayerMgrAdapter();
    }

    @Override
    public IPopLayerMonitor getMonitorAdapter() {
        return new PopLayerMonitor();
    }

    @Override
    public IPopLayerNativeDispatcher getNativeHandler() {
        return this.nativeHandler;
    }

    @Nullable
    @Override
    public IPopLayerRemoteDataSource getRemoteDataSource() {
        return this.remoteDataSource;
    }

    @Override
    public ITriggerAdapter getTriggerAdapter() {
        return new PopLayerTriggerAdapter();
    }

    /**
     * Routing is delegated to the container's shared router, which reports whether the URL was
     * handled.
     */
    @Override
    public boolean router(Activity activity, String url) {
        return ContainerRouter.getsInstance().router(activity, url);
    }

    /**
     * Both the app-level and view-level config adapters are left null; only getConfigAdapter
     * supplies config.
     */
    @Override
    public IConfigAdapter getAppConfigAdapter() {
        return null;
    }

    @Override
    public IConfigAdapter getViewConfigAdapter() {
        return null;
    }

}
