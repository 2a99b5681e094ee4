/*
 * Builds one PluginResourcePck from a Bundle of protocol parameters. Before reading any field it
 * checks that the bundle is non-empty, that its clientVersion, if given, matches the running
 * client, and that appKey resolves to a plugin id, which it writes back into the bundle under
 * pluginId. A failed check returns null and, when the offline-resource debug key is on, logs and
 * shows a toast explaining why.
 */
package com.alibaba.icbu.alisupplier.coreplugin.biz.hybrid;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugController;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugKey;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreplugin.entity.PluginResourcePck;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;

import java.util.Set;

class PostPluginResourcePackageProtocol extends AbsPostPluginResourcePackage{

    public PostPluginResourcePackageProtocol(long userId, ConfigManager configManager,
        HybridAppResConfigManager hybridAppResConfigManager) {
        super(userId, configManager, hybridAppResConfigManager);
    }

    @Override
    protected PluginResourcePck convert(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        // Must run before the loop, because it inserts the pluginId key that the loop then copies
        // into the package.
        if (!checkClientVersionAndFillPluginId(bundle)) {
            return null;
        }

        PluginResourcePck pck = PluginResourcePck.newInstance(getUserId());
        Set<String> keySet = bundle.keySet();
        // Keys outside the switch, such as clientVersion and appKey, are skipped; fields whose
        // keys are absent keep whatever newInstance gave them.
        for (String key : keySet) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            switch (key) {
                case "packageVersion":
                    pck.setVersion(bundle.getString(key));
                    break;
                case "packageBaseVersion":
                    pck.setBaseVersion(bundle.getString(key));
                    break;
                case "fullPackageUrl":
                    pck.setFullDownloadUrl(bundle.getString(key));
                    break;
                case "fullPackageMd5":
                    pck.setFullPckMd5(bundle.getString(key));
                    break;
                case "incrPackageUrl":
                    pck.setIncDownloadUrl(bundle.getString(key));
                    break;
                case "incrPackageMd5":
                    pck.setIncPckMd5(bundle.getString(key));
                    break;
                case "pluginId":
                    pck.setPluginId(bundle.getString(key));
                    break;
                default:
                    break;
            }
        }
        return pck;
    }

    private boolean checkClientVersionAndFillPluginId(Bundle bundle) {
        log("checkClientVersionAndFillPluginId -- begin");
        if (bundle == null || bundle.size() == 0) {
            log("checkClientVersionAndFillPluginId -- map is null", AppContext.getInstance().getContext().getString(
                    R.string.post_plugin_resource_package_released_lacks_necessary_parameters));
            return false;
        }
        String source_clientVersion = bundle.getString("clientVersion");
        // An absent or empty clientVersion passes; otherwise it must equal getClientVer exactly,
        // e.g. "1.2.0" against "1.2.0" passes but "1.2" does not.
        boolean ret = TextUtils.isEmpty(source_clientVersion) || source_clientVersion.equals(getClientVer());
        log("checkClientVersion -- ret " + ret);
        if (!ret) {
            log(null, AppContext.getInstance().getContext().getString(
                    R.string.post_plugin_resource_package_released_does_not_match));
            return false;
        }
        String pluginId = getPluginId(bundle.getString("appKey"));
        log("checkClientVersion -- pluginId is  " + pluginId);
        if (TextUtils.isEmpty(pluginId)) {
            log(null, AppContext.getInstance().getContext().getString(
                    R.string.post_plugin_unable_to_find_resource_package_plugin));
            return false;
        }
        // Overwrites any pluginId the caller put in the bundle, so the id resolved from appKey
        // always wins; the caller's Bundle is changed in place.
        bundle.putString("pluginId", pluginId);
        return true;
    }

    /**
     * Both the log line and the toast appear only with the debug key on, and an empty or null part
     * is skipped, so callers pass null for a toast-only message.
     */
    private void log(String title, String toast) {
        if (DebugController.isEnable(DebugKey.H5_OFFLINE_RESOURCE_LOG)) {
            if (!TextUtils.isEmpty(title)) {
                LogUtil.d(getTAG(), title);
            }
            if (!TextUtils.isEmpty(toast)) {
                ToastUtils.showShort(AppContext.getInstance().getContext(), toast);
            }
        }
    }

    @Override
    protected String getTAG() {
        return "OptPostPckFromProtocol";
    }
}
