/*
 * Opens a URL from the protocol arguments as a plugin page. It appends an event parameter, and
 * optionally a shop-selection flag, to the URL. It then looks up the plugin named by
 * source_app_key or fills in a new one, builds a PluginCaller with the URL as directUrl, and calls
 * it. The result is success whether or not a caller was built.
 */
package com.taobao.daldafen.biz.protocol.processor;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginCaller;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginCallerBuilder;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginRepository;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.network.net.WebUtils;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class ModuleOpenWindow implements ProtocolProcessor {
    public BizResult<Void> process(Protocol uiProtocol, ProtocolParams protocolParams) {
        BizResult<Void> result = new BizResult();
        String url = protocolParams.args.get("url");
        Map<String, String> params = new HashMap();
        params.put("event", protocolParams.api);
        // The flag is copied only when its value is exactly "true"; "TRUE" or "1", for example,
        // leaves it out of the URL.
        if ("true".equals(protocolParams.args.get("key_plugin_select_shop"))) {
            params.put("key_plugin_select_shop", protocolParams.args.get("key_plugin_select_shop"));
        }
        try {
            // If encoding fails, the empty catch leaves url at its original value without the
            // event or flag parameters.
            url = WebUtils.buildGetUrlForString(url, params, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        String sourceAppKey = protocolParams.args.get("source_app_key");
        Plugin plugin = null;
        if (StringUtils.isNotBlank(sourceAppKey)) {
            plugin = PluginRepository.getInstance().queryPluginByAppkey(protocolParams.metaData.userId, sourceAppKey);
        }
        // Reached when sourceAppKey is blank or the repository has no plugin for it; the new
        // Plugin takes the app key as given, id -1, dev type 0 and the built URL as its callback
        // URL.
        if (plugin == null) {
            plugin = new Plugin();
            plugin.setAppKey(sourceAppKey);
            plugin.setPluginId(-1);
            plugin.setCallbackUrl(url);
            plugin.setDevType(0);
        }
        Bundle opt = new Bundle();
        opt.putBoolean("need_sso", false);
        JSONObject pageParams = new JSONObject();
        pageParams.put("directUrl", url);
        PluginCaller caller = new PluginCallerBuilder().setActivity(protocolParams.metaData.activity).setFragment(protocolParams.metaData.fragment).setRequestCode(protocolParams.metaData.requestId).setUserId(protocolParams.metaData.userId).setApiName("").setArgumentsBundle(opt).setPageParams(pageParams).setPlugin(plugin).build();
        if (caller != null) {
            caller.call();
        }
        result.setSuccess(true);
        return result;
    }

    public String getTrackTarget() {
        return null;
    }
}
