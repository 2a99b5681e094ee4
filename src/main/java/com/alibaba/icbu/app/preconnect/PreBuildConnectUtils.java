/*
 * Warms network connections for H5 hosts and for the online API host before they are needed. For
 * each H5 host it asks StrategyCenter for strategies that pass Http3StrategyFilter. If any pass,
 * SessionCenter pre-creates the connection; otherwise OkHttpConnector.q is called. At startup,
 * each host that takes the second branch registers a local broadcast receiver for
 * ACTION_DETECTOR_SUCCESS. On that broadcast, the saved startup list is run again through
 * preBuildForH5Host, and the receiver unregisters itself. The static fields h5HostListAtStartup
 * and h5HostReceiver carry this state between the startup call and the receiver.
 */
package com.alibaba.icbu.app.preconnect;

import android.alibaba.support.util.LogUtil;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import anet.channel.AwcnConfig;
import anet.channel.Config;
import anet.channel.GlobalAppRuntimeInfo;
import anet.channel.SessionCenter;
import anet.channel.SessionInfo;
import anet.channel.entity.ENV;
import anet.channel.entity.SessionType;
import anet.channel.quic.Http3ConnectionDetector;
import anet.channel.session.okhttp.OkHttpConnector;
import anet.channel.strategy.IConnStrategy;
import anet.channel.strategy.IStrategyFilter;
import anet.channel.strategy.StrategyCenter;
import anet.channel.thread.ThreadPoolExecutorFactory;
import anet.channel.util.HttpUrl;
import anet.channel.util.StringUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.intl.android.mtop.MtopRuntime;

import java.util.Arrays;
import java.util.List;

public class PreBuildConnectUtils {
    private static final String TAG = "PreBuildConnectUtils";
    /**
     * Saved so the receiver can retry the same hosts later. Each non-empty startup call overwrites
     * it.
     */
    private static List<String> h5HostListAtStartup;
    public static final String ACTION_DETECTOR_SUCCESS = "com.aidc.network.intent.action.H3DETECTSUCC";
    /**
     * Stays null until a startup host takes the second branch. It is reset to null after the first
     * broadcast, so a later startup call creates a new receiver.
     */
    private static BroadcastReceiver h5HostReceiver;

    public static void preBuildForH5Host(final List<String> hosts, final String scene) {
        if (hosts == null || hosts.size() == 0) {
            return;
        }
        // When GlobalAppRuntimeInfo.o() is true, nothing is scheduled. The log message ties this
        // case to the app being in the background.
        if (GlobalAppRuntimeInfo.o()) {
            LogUtil.d(TAG, "app is background, so disable preBuildForH5Host");
            return;
        }
        // The host loop runs inside a Runnable passed to ThreadPoolExecutorFactory.g. hosts and
        // scene are final so the Runnable can capture them.
        ThreadPoolExecutorFactory.g(new Runnable() {
            @Override
            public void run() {
                for (String host : hosts) {
                    // A host takes the first branch only when at least one strategy passes the
                    // filter.
                    if (StrategyCenter.getInstance().getConnStrategyListByHost(host, new Http3StrategyFilter(host)).size() > 0) {
                        LogUtil.d(TAG, "try to use tnet to pre build connection:" + host);
                        SessionCenter.getInstance().h3ConnectPreCreate(host);
                    } else {
                        LogUtil.d(TAG, "try to use okhttp to pre build connection:" + host);
                        OkHttpConnector.q(Arrays.asList(host), scene);
                    }
                }
            }
        });
    }

    public static void preBuildForH5HostAtStartup(List<String> hosts) {
        if (hosts == null || hosts.size() == 0) {
            return;
        }
        h5HostListAtStartup = hosts;
        for (String host : hosts) {
            // Unlike preBuildForH5Host, this loop runs on the caller's thread and never checks
            // GlobalAppRuntimeInfo.o(). Its first branch asks SessionCenter.get for an https URL
            // built from the host.
            if (StrategyCenter.getInstance().getConnStrategyListByHost(host, new Http3StrategyFilter(host)).size() > 0) {
                LogUtil.d(TAG, "try to use tnet to pre build connection:" + host);
                String httpsUrl = StringUtils.e("https", "://", host);
                SessionCenter.getInstance().get(HttpUrl.h(httpsUrl), SessionType.a, 0L);
            } else {
                LogUtil.d(TAG, "try to use okhttp to pre build connection:" + host);
                OkHttpConnector.q(Arrays.asList(host), "default");
                // A receiver is created only when none is pending, so all hosts that take the
                // second branch share one receiver object.
                if (h5HostReceiver == null) {
                    h5HostReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            LogUtil.d(TAG, "receive http3 detector success msg in h5HostReceiver");
                            // Retries the whole startup list, including hosts that already took
                            // the first branch. It then unregisters the receiver and clears the
                            // field, so the retry follows only one detector success.
                            PreBuildConnectUtils.preBuildForH5Host(h5HostListAtStartup, "default");
                            LocalBroadcastManager.getInstance(SourcingBase.getInstance().getApplicationContext())
                                    .unregisterReceiver(h5HostReceiver);
                            h5HostReceiver = null;
                        }
                    };
                }
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ACTION_DETECTOR_SUCCESS);
                LocalBroadcastManager.getInstance(SourcingBase.getInstance().getApplicationContext())
                        .registerReceiver(h5HostReceiver, intentFilter);
            }
        }
    }

    public static void preBuildForMTopHost() {
        String host = MtopRuntime.HOST_ONLINE;
        LogUtil.d(TAG, "try to use tnet to pre build connection:" + host);
        String appkey = SourcingBase.getInstance().getRuntimeContext().getMtopAppkey();
        int env = MtopClient.getMtopRuntime().envMode;
        // Only envMode 0 continues. In any other mode the method returns before a session is
        // registered, after the log line and the appkey read have already run.
        if (env != 0) {
            return;
        }
        // The session info for the online host is registered on the SessionCenter instance
        // obtained for a config built from the runtime appkey and ENV.ONLINE.
        SessionInfo sessionInfo = SessionInfo.b(host, true, false, null, null, null);
        SessionCenter.getInstance(new Config.Builder().c(appkey).e(ENV.ONLINE).a()).registerSessionInfo(sessionInfo);
    }


    /**
     * Accepts a strategy only when AwcnConfig.s0() or AwcnConfig.r0(host) is true and
     * Http3ConnectionDetector.l() is true. Its protocol must also be "http3" or "http3plain". The
     * host field is read only for the r0 check.
     */
    public static class Http3StrategyFilter implements IStrategyFilter {
        String host;
        public Http3StrategyFilter(String host) {
            this.host = host;
        }
        @Override
        public boolean accept(IConnStrategy strategy) {
            String proto = strategy.getProtocol().protocol;
            boolean enableH3 = AwcnConfig.s0() || AwcnConfig.r0(host);
            boolean detectResult = Http3ConnectionDetector.l();
            // The protocol match is exact and case-sensitive. For example, a strategy with
            // protocol "http2" is rejected even when both flag checks pass.
            return enableH3 && detectResult && ("http3".equals(proto) || "http3plain".equals(proto));
        }
    }
}
