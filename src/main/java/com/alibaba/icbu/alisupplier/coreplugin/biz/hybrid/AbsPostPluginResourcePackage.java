/*
 * Base class that turns incoming resource data, given as a string, an org.json object or a Bundle,
 * into PluginResourcePck records and hands them to HybridAppResConfigManager for storage. The
 * final post methods fix the flow. Subclasses choose between single and list handling by
 * overriding isList together with convert or convertList. The defaults treat every input as one
 * package built through PluginResourcePck.newInstance. Each package is stamped with this
 * instance's userId before storage and released afterwards. The remaining helpers give subclasses
 * plugin-id lookup, the client version and gated logging.
 */
package com.alibaba.icbu.alisupplier.coreplugin.biz.hybrid;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugController;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugKey;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginRepository;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.coreplugin.entity.PluginResourcePck;
import com.alibaba.icbu.alisupplier.utils.LogUtil;

import java.util.List;

import org.json.JSONObject;

abstract class AbsPostPluginResourcePackage {
    private long userId;
    private ConfigManager configManager;
    private HybridAppResConfigManager hybridAppResConfigManager;


    public AbsPostPluginResourcePackage(long userId, ConfigManager configManager, HybridAppResConfigManager hybridAppResConfigManager) {
        this.userId = userId;
        this.configManager = configManager;
        this.hybridAppResConfigManager = hybridAppResConfigManager;
    }

    /**
     * When a subclass makes isList return true, it must also override convertList: the default
     * returns null, which makes doPost return false.
     */
    public final boolean post(String data) {
        if (isList(data)) {
            return doPost(convertList(data));
        }else{
            return doPost(convert(data));
        }
    }

    public final boolean post(JSONObject data) {
        boolean value = false;
        if (isList(data)) {
            value= doPost(convertList(data));
        }else{
            value=doPost(convert(data));
        }
        return value;
    }

    /**
     * Bundles have no list path; they always go through single conversion.
     */
    public final boolean post(Bundle data) {
        return doPost(convert(data));
    }

    /**
     * A null conversion result counts as failure. The userId is set before storage, overriding
     * whatever the package carried. The package is released after the update whether or not it
     * succeeded.
     */
    private boolean doPost(PluginResourcePck resPck) {
        if (null == resPck) {
            return false;
        }
        resPck.setUserId(userId);
        final boolean result = hybridAppResConfigManager.updateConfig(resPck);
        resPck.release();
        return result;
    }

    /**
     * A list post replaces the user's whole stored set in HybridAppResConfigManager, because that
     * method deletes all the user's rows before inserting.
     */
    private boolean doPost(List<PluginResourcePck> resPcks) {
        if (resPcks == null || resPcks.size() == 0) {
            return false;
        }

        for (PluginResourcePck resPck : resPcks) {
            resPck.setUserId(userId);
        }
        final boolean result = hybridAppResConfigManager.updateConfig(resPcks, userId);
        PluginResourcePck.release(resPcks);
        return result;
    }


    protected boolean isList(String data) {
        return false;
    }

    protected boolean isList(JSONObject jsonObject) {
        return false;
    }

    protected PluginResourcePck convert(String data) {
        return newInstance(data);
    }

    protected PluginResourcePck convert(JSONObject jsonObject) {
        // A null object is passed on as a null string, so PluginResourcePck.newInstance decides
        // what an absent payload yields.
        return newInstance(null == jsonObject ? null : jsonObject.toString());
    }

    protected List<PluginResourcePck> convertList(String data) {
        return null;
    }

    protected List<PluginResourcePck> convertList(JSONObject jsonObject) {
        return null;
    }


    protected PluginResourcePck convert(Bundle data) {
        return newInstance(data);
    }

    protected abstract String getTAG();

    protected void log(String msg) {
        if (DebugController.isEnable(DebugKey.H5_OFFLINE_RESOURCE_LOG)) {
            LogUtil.d(getTAG(), msg);
        }
    }

    private PluginResourcePck newInstance(String data) {
        return PluginResourcePck.newInstance(userId, data);
    }

    private PluginResourcePck newInstance(Bundle data) {
        return PluginResourcePck.newInstance(userId, data);
    }

    /**
     * Returns null for an empty appkey or when no plugin with that appkey is known for this user.
     */
    protected String getPluginId(String appKey) {
        if (TextUtils.isEmpty(appKey)) {
            return null;
        }
        Plugin plugin = PluginRepository.getInstance().queryPluginByAppkey(userId, appKey);
        return null != plugin ? plugin.getPluginIdString() : null;
    }

    protected String getClientVer() {
        // The client version is read from the config value "VERSION_NAME".
        return configManager.getString("VERSION_NAME");
    }

    protected long getUserId() {
        return userId;
    }

}
