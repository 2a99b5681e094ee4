/*
 * Runs the nested-package deployment first. It then selects apps from the incoming list that match
 * the account's locally stored platform home plugins, refreshes their stored QAP JSON and starts a
 * package download for each. An error for one app is logged and the remaining apps still proceed.
 */
package com.alibaba.icbu.alisupplier.coreplugin.biz.pkg;

import android.content.Context;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreplugin.biz.ProtocolTreeRepository;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppManager;
import com.alibaba.icbu.iwb.extension.plugin.download.QAPPackageDownloader;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WifiAndNestPluginPackageUpdater implements IPluginPackageUpdater {

    private String mTAG = "WifiAndNestPluginPackageUpdater";

    private IAccountBehalf mAccountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();
    private Context mContext;

    public WifiAndNestPluginPackageUpdater(Context context) {
        this.mContext = context;
    }

    @Override
    public Set<QAPApp> pickNeedUpdatePluginIds(long userId, List<QAPApp> newAppList, boolean notAssetsPluginPackage) {
        Set<QAPApp> needUpdateSet = new HashSet<QAPApp>();
        // An empty list yields an empty set without touching the account or the repository; a null
        // list would throw here.
        if (!newAppList.isEmpty()) {
            IAccount bindAccount = mAccountManager.getAccount(userId);
            List<MultiPlugin> platformPlugins = new ProtocolTreeRepository().getLocalPlatformHomePlugins(bindAccount);
            if (platformPlugins != null && !platformPlugins.isEmpty()) {
                for (MultiPlugin platformPlugin : platformPlugins) {
                    for (QAPApp qapApp : newAppList) {
                        // Plugin ids are compared as strings. The break takes only the first
                        // matching app for each platform plugin, so a duplicate entry later in the
                        // list is ignored.
                        if ("QAP".equals(qapApp.getAppType()) && StringUtils.equals(String.valueOf(platformPlugin.getPluginId()), qapApp.getId())) {
                            IWBLogUtils.d(qapApp.getId(), "插件离线包更新：" + qapApp.getBaseVersionName() + "，url:" + qapApp.getPackageUrl());
                            needUpdateSet.add(qapApp);

                            break;
                        }
                    }
                }
            }
        }
        return needUpdateSet;
    }

    @Override
    public boolean updatePackageFiles(final long userId, List<QAPApp> newAppList, boolean notAssetsPluginPackage) {

        NestPluginPackageUpdater nestPluginPackageUpdater = new NestPluginPackageUpdater(mContext);
        // The nested updater's result is ignored, and it always runs before the downloads below.
        nestPluginPackageUpdater.updatePackageFiles(userId, newAppList, notAssetsPluginPackage);

        // notAssetsPluginPackage has no effect on this selection; it only reaches the nested
        // updater above.
        Set<QAPApp> qapApps = pickNeedUpdatePluginIds(userId, newAppList, notAssetsPluginPackage);
        if (!qapApps.isEmpty()) {
            for (QAPApp qapApp : qapApps) {
                // Catching per app keeps one failed refresh or download from stopping the loop.
                try {
                    QAPAppManager.getInstance().refreshQAPJSON(qapApp.getSpaceId(), qapApp.getId(), qapApp.getQAPJson());
                    QAPPackageDownloader.getInstance().downloadPackage("", qapApp, null);
                } catch (Exception e) {
                    LogUtil.e(mTAG, "update package file failed: " + qapApp, e);
                }
            }
        }
        // Returns true even if every download attempt failed.
        return true;
    }
}
