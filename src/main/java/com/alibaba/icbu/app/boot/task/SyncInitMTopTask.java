/*
 * Sets up the network stack in a fixed order at startup. It makes sure CoreApiImpl has a config
 * implementation, reads the TTID and version name from ConfigManager, initialises the mtop wrapper
 * and remote login, and sets a series of AwcnConfig and NetworkConfigCenter switches before
 * NetworkSdkSetting.init. It then builds and applies the mtop runtime and initialises OceanSdk.
 * When NetworkConfiguration.isHook() is false, it also registers HTTP/3 for two hosts and
 * pre-builds connections. Route providers and the image loader are set up last.
 */
package com.alibaba.icbu.app.boot.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.nirvana.core.bus.route.Router;
import android.preference.PreferenceManager;

import anet.channel.AwcnConfig;
import anet.channel.GlobalAppRuntimeInfo;
import anet.channel.strategy.dispatch.HttpDispatcher;
import anet.channel.util.ABSwitchUtils;

import anetwork.channel.config.NetworkConfigCenter;
import anetwork.channel.http.NetworkSdkSetting;

import com.alibaba.android.intl.nordrassil.routes.AliSourcingNordrassilRouteProvider;
import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherSyncTask;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.icbu.android.ocean.OceanContext;
import com.alibaba.icbu.android.ocean.OceanSdk;
import com.alibaba.icbu.app.boot.config.SellerImageAbility;
import com.alibaba.icbu.app.preconnect.PreBuildConnectUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.mtop.ApplicationRuntimeConfig;
import com.alibaba.icbu.app.seller.mtop.NetworkConfiguration;
import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.intl.android.mtop.MtopRuntime;
import com.alibaba.intl.android.picture.ImageLoaderConfigure;
import com.alibaba.intl.android.picture.ImageViewApmToken;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.track.DefaultImageStatMonitor;
import com.alibaba.intl.android.routes.AliSupplierHermesRouteProvider;
import com.taobao.daldafen.launcher.config.AppRequestExtraProvider;
import com.taobao.daldafen.module.login.mtop.MtopLogin;
import com.taobao.tao.remotebusiness.login.RemoteLogin;

import java.util.ArrayList;
import java.util.Collections;

@SuppressWarnings("deprecation")
public class SyncInitMTopTask extends QnLauncherSyncTask {

    public SyncInitMTopTask() {
        super("InitMTopTask", 1);
    }

    /**
     * Passes the dispatcher from HttpDispatcher.f() a list holding MtopRuntime.HOST_ONLINE and one
     * more fixed host, the same two hosts later registered for HTTP/3 in run. Nothing is passed
     * when f() returns null.
     */
    private void initAMDCMTopHosts() {
        HttpDispatcher httpDispatcher = HttpDispatcher.f();
        if (httpDispatcher != null) {
            ArrayList<String> mtopParentHosts = new ArrayList<>(1);
            mtopParentHosts.add(MtopRuntime.HOST_ONLINE);
            mtopParentHosts.add("trade-acs.m.alibaba.com");
            httpDispatcher.n(mtopParentHosts);
        }
    }

    /**
     * Fills the shared ImageLoaderConfigure singleton from the runtime context and
     * SellerImageAbility, and turns image stat monitoring on except for testing apps. It sets the
     * network proxy off and only then initialises ScrawlerManager with the configuration. Any
     * Throwable from that init is printed, and startup continues.
     */
    private void initAscImageLoader(Context context, String appVersion) {
        SourcingBase sourcingBase = SourcingBase.getInstance();
        RuntimeContext runtimeContext = sourcingBase.getRuntimeContext();
        ImageLoaderConfigure configure = ImageLoaderConfigure.getInstance();
        SellerImageAbility imageAbility = SellerImageAbility.getInstance();
        configure.setEnableDebug(runtimeContext.isDebug())
                .setAppVersion(runtimeContext.getVersionName())
                .setAppKey(runtimeContext.getMtopAppkey())
                .setImageAbility(imageAbility);

        //ApmToken monitor
        ImageViewApmToken.enableImageApmToken(imageAbility.isEnableImageApmToken());

        //image monitor
        if (runtimeContext.isTestingApp()) {
            DefaultImageStatMonitor.setEnableMonitor(false);
        } else {
            DefaultImageStatMonitor.setEnableMonitor(true);
        }
        configure.setEnableNetworkProxy(false);

        try {
            ScrawlerManager.executeInitialize(
                    sourcingBase.getApplicationContext(),
                    configure
            );
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        // The CoreApiImpl config is filled only when empty, while the two reads below go straight
        // to ConfigManager whichever implementation is installed.
        if (CoreApiImpl.getInstance().getConfigImpl() == null) {
            CoreApiImpl.getInstance().setConfigImpl(ConfigManager.getInstance());
        }
        String ttid = ConfigManager.getInstance().getString("APP_TTID");
        String appVersion = ConfigManager.getInstance().getString("VERSION_NAME");
        // mTop & remoteBusiness
        ApplicationRuntimeConfig.init(AppContext.getInstance().getContext(), SourcingBase.getInstance().getRuntimeContext());

        // The ttid and version name read above feed MtopWrapper.init, whose result becomes
        // RemoteLogin's login implementation together with a new MtopLogin.
        RemoteLogin.setLoginImpl(MtopWrapper.init(ttid, AppContext.getInstance().getContext(), appVersion), new MtopLogin());

        HttpDispatcher.m(Collections.EMPTY_LIST);
        initAMDCMTopHosts();
        AwcnConfig.z2(true);
        AwcnConfig.e3(true);
        AwcnConfig.f3("['*']");
        AwcnConfig.S1(false);
        AwcnConfig.v(true);


        // When getAmdcV7Enable() is true, three calls run, ending with B1(true). When it is false,
        // only B1(false) runs.
        if (ApplicationRuntimeConfig.getAmdcV7Enable()) {
            ABSwitchUtils.M(true);
            AwcnConfig.E3(false);
            AwcnConfig.B1(true);
        } else {
            AwcnConfig.B1(false);
        }

        AwcnConfig.Q1(true);
        AwcnConfig.c();
        NetworkConfigCenter.setMultiPathABEnable(true);
        // The toast text is resolved from string resources here, using the configuration in effect
        // during startup.
        NetworkConfigCenter.setMultiPathUserToastText(AppContext.getInstance().getContext().getString(R.string.settings_network_acceleration_toast));
        NetworkSdkSetting.init(AppContext.getInstance().getContext());
        if (GlobalAppRuntimeInfo.e() == null) {
            GlobalAppRuntimeInfo.v(AppContext.getInstance().getContext());
        }

        // Any Throwable from d2 is ignored so the calls after it still run.
        try {
            AwcnConfig.d2(true);
        } catch (Throwable e) {
        }
        AwcnConfig.d3(false);

        // 直需要配置一次，只要第一次没有配置本地H3的检测开关，就配置其为打开。
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().getContext());
        // Read from the same default shared preferences that AsyncUpgradeDBTask uses. Nothing here
        // writes either key, so t2 and u2 run on each launch while their key is absent.
        if (!sp.contains("h3_detect_opt_v2")) { // 只要第一次没有配置。
            AwcnConfig.t2(true);
        }

        if (!sp.contains("h3_heartbeat_opt")) { // 只要第一次没有配置。
            AwcnConfig.u2(true);
        }

        AwcnConfig.y3(false);

        //build mtop runtime
        MtopRuntime mtopRuntime = NetworkConfiguration.buildMtopRuntime(
            appVersion,
            ttid,
            CoreApiImpl.getInstance().getAppContextImpl().getProcessName()
        );

        //execute mtop config
        NetworkConfiguration.executeMtopConfig(
            AppContext.getInstance().getContext(),
            AppRequestExtraProvider.getInstance(),
            mtopRuntime,
            NetworkConfiguration.isHook()
        );

        //enable packet
        NetworkConfiguration.enablePacket();

        // the older gateway SDK (Ocean) that the RFQ, trade, member and order APIs call: it signs with its
        // security module over the network layer set up above; its host is the setting ocean.gateway.url,
        // this machine by default
        OceanContext oceanContext = new OceanContext(AppContext.getInstance().getContext(), 20905);
        oceanContext.setOceanEnv(System.getProperty("ocean.gateway.url", "http://localhost:8088/ocean"));
        // Standalone mode is configured before initialize, and the Havana session switch is set
        // after it.
        OceanSdk.configStandaloneInit(true, false);
        OceanSdk.initialize(oceanContext);
        OceanSdk.enableHavanaSession(false);

        // With isHook() true, no HTTP/3 registration or pre-built connection is made. Inside the
        // block, any Throwable is printed so the routers and image loader are still set up.
        if (!NetworkConfiguration.isHook()) {
            try {
                MtopClient.registerHttp3OneRttConnProtocol(MtopRuntime.HOST_ONLINE);
                MtopClient.registerHttp3OneRttConnProtocol("trade-acs.m.alibaba.com");

                PreBuildConnectUtils.preBuildForMTopHost();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        //nordrassil router
        AliSourcingNordrassilRouteProvider.registerRouteProvider(Router.getInstance());
        AliSupplierHermesRouteProvider.registerRouteProvider(Router.getInstance());

        //asc image loader init
        initAscImageLoader(AppContext.getInstance().getContext(), appVersion);
    }

}
