/*
 * Keeps the home banner in step with the "banner_home" remote config. onConfigUpdate submits a
 * RefreshHomeBannerTask to ThreadManager when needRefreshConfig returns true for the user; the
 * task requests banners through HomeController and records the version per account afterwards.
 * handleRemoteConfig handles pushed configs for the foreground account only: it parses the
 * contents as one QnAdvResource or, failing that, as an array, and builds a list from the cached
 * last-shown banners with the pushed entries moved to the end. It then stores the pushed version
 * per account and hands the config to RemoteConfigManager.
 */
package com.taobao.daldafen.biz.config.remote;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.icbu.alisupplier.bizbase.domain.QnAdvResource;
import com.alibaba.icbu.alisupplier.config.remote.RemoteConfig;
import com.alibaba.icbu.alisupplier.config.remote.RemoteConfigManager;
import com.alibaba.icbu.alisupplier.config.remote.observer.AbsConfigListener;
import com.alibaba.icbu.alisupplier.config.resource.ResourceUtils;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.system.memory.cache.CacheKey;
import com.alibaba.icbu.alisupplier.system.memory.cache.CacheProvider;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.daldafen.workbench.controller.HomeController;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.daldafen.core.account.manager.AccountManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeBannerUpdateListener extends AbsConfigListener {

    private RemoteConfigManager mRemoteConfigManager = RemoteConfigManager.getInstance();
    private AccountManager mAccountManager = AccountManager.getInstance();
    private CacheProvider cacheProvider = CacheProvider.getInstance();
    /**
     * One controller per listener, used by RefreshHomeBannerTask on the worker thread.
     */
    HomeController homeController = new HomeController();

    @Override
    public void onConfigUpdate(long userId) {
        JSONObject contentsObj = mRemoteConfigManager.getConfigByBiztype("banner_home");

        if (needRefreshConfig("banner_home", contentsObj, userId)) {
            // The version is captured now but written by the task only after its banner request,
            // so if the task fails before that the stored version stays old.
            ThreadManager.getInstance().submit(new RefreshHomeBannerTask(userId, contentsObj.optString("version")), "homeBanner", false);
        }
    }

    public void handleRemoteConfig(RemoteConfig remoteConfig) {
        if (remoteConfig == null) {
            return;
        }
        long userId = remoteConfig.getUserId();
        // A user id of 0 is mapped to the foreground account, which also makes it pass the
        // foreground check below.
        userId = userId == 0 ? mAccountManager.getForeAccountUserId() : remoteConfig.getUserId();
        //仅处理前台账号
        if (userId != mAccountManager.getForeAccountUserId()) {
            return;
        }

        // Read from the same per-account key that RefreshHomeBannerTask writes, so both paths
        // share one stored version.
        String version = PriviVel.account(String.valueOf(userId)).getString(ResourceUtils.getVersionKey("banner_home"), "");
        if (remoteConfig.isVersionValid(version)) {
            if (remoteConfig.isContentsValid(userId)) {

                String banner3PushContent = remoteConfig.getContents();
                LogUtil.d("HomeBanner", "banner_3推送内容：" + banner3PushContent);

                List<QnAdvResource> qnAdvResources3 = new ArrayList<>();

                try {
                    QnAdvResource qnAdvResource3 = JSON.parseObject(remoteConfig.getContents(), QnAdvResource.class);
                    qnAdvResources3 = (List<QnAdvResource>) cacheProvider.getMixedValue(mAccountManager.getForeAccountLongNick(), CacheKey.LAST_TIME_HOME_BANNER);

                    if (qnAdvResources3 != null) {
                        // An equal banner already in the list is removed before adding, so the
                        // pushed banner appears once, at the end; equality is decided by
                        // QnAdvResource's equals.
                        if (qnAdvResources3.contains(qnAdvResource3)) {
                            qnAdvResources3.remove(qnAdvResource3);
                        }
                    } else {
                        // Without a cached list a new one is started, holding only the pushed
                        // banner.
                        qnAdvResources3 = new ArrayList<>();
                    }
                    qnAdvResources3.add(qnAdvResource3);

                } catch (Exception e) {

                    //内容不是单个对象时按数组解析
                    try {
                        JSONArray bannerContent = JSONArray.parseArray(banner3PushContent);
                        // In the array branch nothing is added when no cached list exists, since
                        // each remove and add is guarded by the null check; remove with no match
                        // leaves the list unchanged.
                        qnAdvResources3 = (List<QnAdvResource>) cacheProvider.getMixedValue(mAccountManager.getForeAccountLongNick(), CacheKey.LAST_TIME_HOME_BANNER);
                        for (int i = 0; i < bannerContent.size(); i++) {
                            QnAdvResource qnAdvResource3 = JSON.parseObject(bannerContent.get(i).toString(), QnAdvResource.class);
                            if (qnAdvResources3 != null) {
                                qnAdvResources3.remove(qnAdvResource3);
                                qnAdvResources3.add(qnAdvResource3);
                            }
                        }
                    } catch (Exception e2) {
                        // If both parses fail the error is only logged; the version below is still
                        // stored.
                        LogUtil.e("HomeBannerUpdateListener", e2.getMessage(), e2);
                    }
                }

            }
            // Runs whenever the version check passes, whether or not the contents were valid or
            // could be parsed.
            PriviVel.account(String.valueOf(userId)).putString(ResourceUtils.getVersionKey("banner_home"), remoteConfig.getCurrentBizVersion());
            mRemoteConfigManager.updateConfig(remoteConfig);
        }
    }

    /**
     * Carries the user id and the version to record; as an inner class it reaches the listener's
     * homeController and account manager.
     */
    private class RefreshHomeBannerTask implements Runnable {

        long userId;
        String version;

        public RefreshHomeBannerTask(long userId, String version) {
            this.userId = userId;
            this.version = version;
        }

        @Override
        public void run() {
            homeController.requestBanners(true, mAccountManager.getAccount(userId),
                    3, 12);
            // Reached only if requestBanners returns without throwing.
            PriviVel.account(String.valueOf(userId)).putString(ResourceUtils.getVersionKey("banner_home"), version);
        }
    }
}
