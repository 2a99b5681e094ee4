/*
 * Deploys the bundled (nested) plugin packages for QAP apps whose ids are in the package manager's
 * nested list, without downloading anything. Ids matched by the incoming app list are taken first.
 * With notAssetsPluginPackage set, every remaining nested id is also deployed, using the stored
 * app for the account or a minimal placeholder.
 */
package com.alibaba.icbu.alisupplier.coreplugin.biz.pkg;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginPackageManager;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppManager;
import com.alibaba.icbu.iwb.extension.plugin.packages.QAPPackageManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NestPluginPackageUpdater implements IPluginPackageUpdater {

    protected PluginPackageManager mPluginPackageManager = PluginPackageManager.getInstance();

    private Context mContext;

    public NestPluginPackageUpdater(Context context) {
        this.mContext = context;
    }

    @Override
    public Set<QAPApp> pickNeedUpdatePluginIds(long userId, List<QAPApp> newAppList, boolean notAssetsPluginPackage) {
        Set<QAPApp> needUpdateSet = new HashSet<QAPApp>();
        // Ids are turned into strings so they can be compared with QAPApp ids.
        final JSONArray nestedPackagePlugins = mPluginPackageManager.getNestedPackagePluginsMap();
        Set<String> nestedPackagePluginIds = new HashSet<String>();
        for (Object appId : nestedPackagePlugins) {
            //storePluginId
            nestedPackagePluginIds.add(String.valueOf(appId));
        }
        if (!nestedPackagePlugins.isEmpty()) {
            for (QAPApp qapApp : newAppList) {
                // remove both tests membership and consumes the id. A duplicate app in the list is
                // therefore added only once, and a matched id is not handled again below. For
                // example, nested [101, 102] with app 101 in the list leaves {102}.
                if (qapApp != null && "QAP".equals(qapApp.getAppType()) && nestedPackagePluginIds.remove(qapApp.getId())) {
                    needUpdateSet.add(qapApp);
                }
            }
        }
        if (notAssetsPluginPackage) {
            String accountCID = CoreApiImpl.getInstance().getAccountBehalfImpl().getLongNickByUserId(userId);
            for (String pluginId : nestedPackagePluginIds) {
                QAPApp qapApp = QAPAppManager.getInstance().queryApp(accountCID, pluginId);
                // There is no stored app for this account, so a placeholder carrying only the id,
                // type QAP and the account's long nick as space id is deployed instead.
                if (qapApp == null) {
                    qapApp = new QAPApp();
                    qapApp.setId(pluginId);
                    qapApp.setAppType("QAP");
                    qapApp.setSpaceId(accountCID);
                }
                needUpdateSet.add(qapApp);
            }
        }
        return needUpdateSet;
    }

    @Override
    public boolean updatePackageFiles(final long userId, List<QAPApp> newAppList, boolean notAssetsPluginPackage) {
        // Each picked app is deployed from its assets package, and the result is always true.
        Set<QAPApp> qapApps = pickNeedUpdatePluginIds(userId, newAppList, notAssetsPluginPackage);
        if (!qapApps.isEmpty()) {
            for (QAPApp qapApp : qapApps) {
                QAPPackageManager.getInstance().deployAssetsPackage(qapApp);
            }
        }
        return true;
    }

    public static class NestedPackageException extends Exception {
        public NestedPackageException(String message) {
            super(message);
        }

        NestedPackageException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
