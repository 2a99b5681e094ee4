/*
 * Initializes the network stack and Mtop during startup. run reads the TTID and version name from
 * ConfigManager, uses them to set up the login bridge and fill an MtopRuntime, and passes that
 * runtime to initNetworkAndMtop. It registers the route provider last. initNetworkAndMtop is
 * public static, so it can be called with a different runtime or extras provider.
 */
package com.daldafen.launcher.business.boot.task;

import android.app.Application;
import android.nirvana.core.bus.route.Router;

import anet.channel.strategy.dispatch.HttpDispatcher;

import anetwork.channel.config.NetworkConfigCenter;

import com.alibaba.android.intl.nordrassil.routes.AliSourcingNordrassilRouteProvider;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherSyncTask;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.intl.android.gtr.PingTaskManager;
import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.intl.android.mtop.MtopRuntime;
import com.alibaba.intl.android.mtop.domain.DomainStrategyCenter;
import com.alibaba.intl.android.network.NetworkConfig;
import com.alibaba.intl.android.network.NetworkManager;
import com.alibaba.intl.android.network.extras.RequestExtrasProvider;
import com.taobao.daldafen.launcher.config.AppRequestExtraProvider;
import com.daldafen.launcher.config.DefaultLoginContextProvider;
import com.daldafen.launcher.config.DynamicRequestExtrasBuilder;
import com.daldafen.launcher.config.HostDomainStrategy;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.login.mtop.MtopLogin;
import com.taobao.tao.remotebusiness.login.RemoteLogin;

import java.util.Collections;

/**
 * 初始化网络sdk
 */
public class SyncInitMTopTask extends QnLauncherSyncTask {
    static {
        ReportUtil.by(506431341);
    }

    public SyncInitMTopTask() {
        super("InitMTopTask", 1);
    }

    @Override
    public void run() {
        // step1 初始化mtop
        String ttid = ConfigManager.getInstance().getString("APP_TTID");
        String versionName = ConfigManager.getInstance().getString("VERSION_NAME");
        // MtopWrapper.init is called with the same ttid and versionName that later go into the
        // MtopRuntime, and its result becomes RemoteLogin's login implementation together with a
        // new MtopLogin.
        RemoteLogin.setLoginImpl(MtopWrapper.init(ttid, AppContext.getInstance().getContext(), versionName), new MtopLogin());

        HttpDispatcher.d(Collections.EMPTY_LIST);

        boolean isRelease = !AppContext.getInstance().isDebug();
        // SPDY is on only in non-debug builds, judged by AppContext.isDebug.
        NetworkConfigCenter.setSpdyEnabled(isRelease);

        MtopRuntime config = new MtopRuntime();
        // Stats upload is always on. envMode is fixed at 0 for every build type.
        config.enableUploadStats = true;
        // app版本号
        config.appVersion = versionName;
        config.envMode = 0;
        // 应用的ttid
        config.ttid = ttid;
        // The process name comes from CoreApiImpl's app context, and so does the hook flag passed
        // below. The SPDY switch above uses AppContext instead.
        config.currentProcessName = CoreApiImpl.getInstance().getAppContextImpl().getProcessName();
        initNetworkAndMtop(AppContext.getInstance().getContext(), AppRequestExtraProvider.getInstance(), config, CoreApiImpl.getInstance().getAppContextImpl().isDebug());

        //注册路由
        AliSourcingNordrassilRouteProvider.registerRouteProvider(Router.getInstance());
    }

    /**
     * The order is NetworkManager.initialize, then the dynamic parameter builder, then
     * MtopClient.init, then its login provider, so each later call finds the earlier part already
     * set up.
     */
    public static void initNetworkAndMtop(Application application, RequestExtrasProvider requestExtrasProvider,
                                          MtopRuntime config,
                                          boolean enableHook) {

        NetworkConfig networkConfig = new NetworkConfig();
        // Request hooking is on only when enableHook is true; run passes the debug flag here.
        networkConfig.setHookEnabled(enableHook);
        NetworkManager.initialize(application, requestExtrasProvider, networkConfig);
        NetworkManager.setDynamicRequestParamterBuilder(DynamicRequestExtrasBuilder.getInstance());

        //初始化mtop
        MtopClient.init(application, config);
        MtopClient.setLoginContextProvider(DefaultLoginContextProvider.getInstance());
        // A Throwable from the domain strategy or the ping setup is printed and swallowed, so the
        // caller continues even if these two optional steps fail.
        try {
            DomainStrategyCenter.setDomainStrategy(HostDomainStrategy.getInstance());
            // enablePrintLog is not assigned in run, so PingTaskManager gets whatever value the
            // runtime object holds by default.
            PingTaskManager.setDebug(config.enablePrintLog);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
