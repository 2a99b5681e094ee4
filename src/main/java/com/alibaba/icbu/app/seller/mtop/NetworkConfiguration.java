/*
 * Static helpers that set up the mtop network stack. buildMtopRuntime fills an MtopRuntime with
 * version, ttid, process name and logging flags. executeMtopConfig initializes NetworkManager,
 * then MtopClient with that runtime, then attaches the login context provider, the response
 * monitor and the host domain strategy. Whether logging and packet capture are on follows isHook.
 */
package com.alibaba.icbu.app.seller.mtop;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.intl.android.mtop.MtopRuntime;
import com.alibaba.intl.android.mtop.domain.DomainStrategyCenter;
import com.alibaba.intl.android.mtop.monitor.MtopRequestMonitor;
import com.alibaba.intl.android.network.NetworkConfig;
import com.alibaba.intl.android.network.NetworkManager;
import com.alibaba.intl.android.network.extras.RequestExtrasProvider;
import com.daldafen.launcher.config.DefaultLoginContextProvider;
import com.daldafen.launcher.config.DynamicRequestExtrasBuilder;
import com.daldafen.launcher.config.HostDomainStrategy;

/**
 * Mtop配置
 */
public class NetworkConfiguration {

    public static MtopRuntime buildMtopRuntime(final String appVersion, final String ttid,
                                               final String currentProcessName) {
        MtopRuntime runtime = new MtopRuntime();

        // Stats upload is on in both branches; only log printing depends on isHook.
        if (isHook()) {
            runtime.enablePrintLog = true;
            runtime.enableUploadStats = true;
        } else {
            runtime.enablePrintLog = false;
            runtime.enableUploadStats = true;
        }

        runtime.appVersion = appVersion;
        runtime.envMode = 0;
        runtime.ttid = ttid;
        runtime.currentProcessName = currentProcessName;
        return runtime;
    }

    public static void enablePacket() {
        if (isHook()) {
            MtopClient.enableNetworkPacket(true);
        }
    }

    public static boolean isHook() {
        return false;
    }

    /**
     * hookEnabled is passed to NetworkConfig independently of isHook.
     */
    public static void executeMtopConfig(Application application, RequestExtrasProvider requestExtrasProvider,
                                         MtopRuntime runtime, boolean hookEnabled) {
        NetworkConfig config = new NetworkConfig();
        config.setHookEnabled(hookEnabled);
        NetworkManager.initialize(application, requestExtrasProvider, config);
        NetworkManager.setDynamicRequestParamterBuilder(DynamicRequestExtrasBuilder.getInstance());
        // The flag is set on the runtime before MtopClient.init receives it, so it overrides
        // whatever the caller set.
        runtime.enableTrafficHeader = false;
        MtopClient.init(application, runtime);
        MtopClient.setLoginContextProvider(DefaultLoginContextProvider.getInstance());
        // Registers the singleton from DefaultMtopResponseMonitor, so every mtop response after
        // init is reported through it.
        MtopRequestMonitor.registerMtopResponseMonitor(DefaultMtopResponseMonitor.getInstance());
        try {
            DomainStrategyCenter.setDomainStrategy(HostDomainStrategy.getInstance());
        } catch (Throwable t) {
            // 设置域名策略失败时不影响后续初始化
            t.printStackTrace();
        }
    }

    public static boolean isMonkey() {
        return TextUtils.equals("-", "monkey");
    }
}
