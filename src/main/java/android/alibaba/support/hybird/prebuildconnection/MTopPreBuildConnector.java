/*
 * Opens connections ahead of time to two fixed MTop gateway hosts through the anet SessionCenter
 * and reports each attempt to PreConnectMonitor. Work is posted with Async to the network queue,
 * so callers return at once. The trade variant shares a first-call flag with
 * HybridPreBuildConnection and switches behaviour after its first run.
 */
package android.alibaba.support.hybird.prebuildconnection;

import android.alibaba.support.hybird.prebuildconnection.appmonitor.PreConnectMonitor;
import android.alibaba.support.hybird.prebuildconnection.appmonitor.PreConnectTrackInfo;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;

import anet.channel.Config;
import anet.channel.SessionCenter;
import anet.channel.SessionInfo;
import anet.channel.entity.ENV;
import anet.channel.entity.SessionType;
import anet.channel.util.HttpUrl;
import anet.channel.util.StringUtils;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.util.ArrayList;
import java.util.List;

public final class MTopPreBuildConnector {

    public static void preBuildDefaultMTop(HybridPreBuildConnection.IPreBuildConnection preBuildConnectionImpl, String scene) {
        Async.on(() -> {
            String url = StringUtils.e("https", "://", "api.gateway.example");
            // The SessionCenter instance is obtained with the MTop app key and ENV.ONLINE before
            // get is called for the gateway URL.
            SessionCenter.getInstance(new Config.Builder().c(SourcingBase.getInstance().getRuntimeContext().getMtopAppkey()).e(ENV.ONLINE).a()).get(HttpUrl.h(url), SessionType.a, 0);
            // The track always carries the fixed status "200", time 0 and protocol "unknown", not
            // a measured result.
            PreConnectMonitor.sendTrack(PreConnectTrackInfo.build("api.gateway.example", scene, "200", 0, "unknown"));

            return null;
        }).fire(Queues.obtainNetworkQueue());
    }

    public static void preBuildTradeMTop(HybridPreBuildConnection.IPreBuildConnection preBuildConnectionImpl, String scene) {
        Async.on(() -> {
            // The flag is static in HybridPreBuildConnection and this class only ever clears it,
            // so the register-only branch runs at most once here.
            if (HybridPreBuildConnection.sFirstPreBuildTradeMTop) {
                HybridPreBuildConnection.sFirstPreBuildTradeMTop = false;
                // 首次只注册 SessionInfo
                SessionInfo sessionInfo = SessionInfo.b("trade-api.gateway.example", true, false, null, null, null);
                SessionCenter.getInstance(new Config.Builder().c(SourcingBase.getInstance().getRuntimeContext().getMtopAppkey()).e(ENV.ONLINE).a()).registerSessionInfo(sessionInfo);
            } else {
                // 之后直接获取 session
                String url = StringUtils.e("https", "://", "trade-api.gateway.example");
                SessionCenter.getInstance(new Config.Builder().c(SourcingBase.getInstance().getRuntimeContext().getMtopAppkey()).e(ENV.ONLINE).a()).get(HttpUrl.h(url), SessionType.a, 0);
            }

            PreConnectMonitor.sendTrack(PreConnectTrackInfo.build("trade-api.gateway.example", scene, "200", 0, "unknown"));

            return null;
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * Builds a new two-host list on each call, so callers can change it without affecting later
     * calls.
     */
    public static List getDefaultPreBuildDomains(HybridPreBuildConnection.IPreBuildConnection preBuildConnectionImpl) {
        List list = new ArrayList();
        list.add("static.cdn.example");
        list.add("sale.shop.example");

        return list;
    }
}
