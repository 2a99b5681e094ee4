/*
 * Implements the plugin service by opening a URL in a webview for a given user id, and by applying
 * a log-level command received as JSON.
 */
package com.alibaba.icbu.alisupplier.coreplugin;

import com.alibaba.icbu.alisupplier.api.plugin.IPluginService;
import com.alibaba.icbu.alisupplier.coreplugin.utils.PluginUtils;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtilsExt;

import org.json.JSONObject;

public class PluginServiceImpl implements IPluginService {
    @Override
    public void openWebview(String url, long uid) {
        PluginUtils.openWithWebview(url, UniformCallerOrigin.QN, uid);
    }

    /**
     * A null command is ignored. Otherwise the "qaplog" flag, false when absent, switches debug
     * logging to file, and the whole JSON is stored as a string in the global PriviVel store.
     */
    @Override
    public void processLogLevelCmd(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        IWBLogUtilsExt.setLogDebugInfo2FileState(jsonObject.optBoolean("qaplog", false));
        PriviVel.global().putString("com.taobao.daldafen.qap.QAPLogUtils", jsonObject.toString());
    }
}
