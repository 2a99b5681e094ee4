/*
 * Decides whether an Mtop call should be diverted to offline handling. The request's key is looked
 * up in the cache config, and the network status is checked only when that key has an ApiCacheDo
 * with offlineOp set. OfflineRequestStatistic counts every supported call, and separately counts
 * those that find the network offline.
 */
package mtopsdk.mtop.offline;

import anetwork.channel.http.NetworkStatusHelper;
import anetwork.channel.http.NetworkStatusHelper.NetworkStatus;

import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.cache.config.CacheConfigManager;
import mtopsdk.mtop.cache.domain.ApiCacheDo;

/**
 * 离线请求Helper处理类
 */
public class OfflineHelper {

    /**
     * 判断api是否在离线时需要触发请求
     */
    private static boolean isApiSupportOffline(MtopProxy mtopProxy) {
        ApiCacheDo cacheDo = CacheConfigManager.getInstance().getApiCacheDoByKey(mtopProxy.getMtopRequest().getKey());
        return cacheDo != null && cacheDo.offlineOp;
    }

    /**
     * 当前api或者MtopRequest 是否需要进行离线请求
     */
    public static boolean isNeedOffline(MtopProxy mtopProxy) {
        // A supported api bumps the total count even when the network is up, so the offline count
        // is always a subset of the total.
        if (isApiSupportOffline(mtopProxy)) {
            OfflineRequestStatistic.getInstance().onTotalOpCount();
            if (isNetworkOffline()) {
                OfflineRequestStatistic.getInstance().onOfflineOpCount();
                return true;
            }
        }
        return false;
    }

    /**
     * 检测是否完全离线
     */
    public static boolean isNetworkOffline() {
        return NetworkStatusHelper.a() == NetworkStatus.NO;
    }

    /**
     * 网络从离线状态恢复到在线状态。
     */
    public static boolean isNetworkRecover(NetworkStatus oldNetworkStatus, NetworkStatus newNetworkStatus) {
        // Compares by declaration order, so any status declared at or before NO counts as offline.
        // For example, old NO and a new status declared after NO yield true, while two statuses
        // both declared after NO yield false.
        return oldNetworkStatus.ordinal() <= NetworkStatus.NO.ordinal()
                && newNetworkStatus.ordinal() > NetworkStatus.NO.ordinal();
    }

}
