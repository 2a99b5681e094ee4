/*
 * Turns a module protocol into an embedded fragment, chosen by its event name. For "openPlugin" it
 * picks a plugin from the appkey argument, or failing that, the category's default multi plugin.
 * For "openWebsite" it builds a bare Plugin around the url. Both routes pass the event name and a
 * copy of the arguments to PluginManager. Any other event name yields a fragment object with only
 * the response flag set.
 */
package com.taobao.daldafen.biz.uniformuri;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginManager;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginRepository;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.coreplugin.entity.ProtocolTree;
import com.alibaba.icbu.alisupplier.protocol.ProtocolEmbedFragment;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolFragmentProcessor;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class ModuleFragmentProcessor implements ProtocolFragmentProcessor {

    protected PluginManager pluginManager = PluginManager.getInstance();

    static {
        ReportUtil.by(1988256808);
        ReportUtil.by(-78151428);
    }

    @Override
    public ProtocolEmbedFragment getProtocolFragment(Protocol protocol, ProtocolParams params) {
        LogUtil.i("ModuleFragmentProcessor", "ModuleFragmentProcessor do get.");

        ProtocolEmbedFragment embedFragment = new ProtocolEmbedFragment();
        String eventName = protocol.getEventName();
        if (StringUtils.equals(eventName, "openPlugin")) {
            String appKey = params.args.get("appkey");
            String category = params.args.get("category");
            Plugin plugin = null;

            // A non-blank appkey wins, and category is read only when appkey is blank, so when
            // both are given the category is ignored.
            if (StringUtils.isNotBlank(appKey)) {
                plugin = PluginRepository.getInstance().queryPluginByAppkey(params.metaData.userId, appKey);
            } else if (StringUtils.isNotBlank(category)) {
                ProtocolTree protocolTree = PluginRepository.getInstance().queryProtocolTreeWithDefaultPlugin(params.metaData.userId, category);
                if (protocolTree != null) {
                    plugin = protocolTree.getDefaultMultiPlugin();
                }
            }

            // If neither key resolves to a plugin, fragment and extra stay unset.
            if (plugin != null) {
                JSONObject args = new JSONObject();
                args.putAll(params.args);
                embedFragment.fragment = pluginManager.getProtocolFragment(
                        params.metaData.userId, plugin, eventName, args, new Bundle());
                embedFragment.extra = plugin.getPluginIdString();
            }
        } else if (StringUtils.equals(eventName, "openWebsite")) {
            String url = params.args.get("url");
            // A null or empty url skips fragment creation.
            if (!TextUtils.isEmpty(url)) {
                // This Plugin is not looked up from the repository; it only carries the url as
                // callback, dev type 0 and plugin id -1.
                Plugin plugin = new Plugin();
                plugin.setCallbackUrl(url);
                plugin.setDevType(0);
                plugin.setPluginId(-1);
                JSONObject args = new JSONObject();
                args.putAll(params.args);
                embedFragment.fragment = pluginManager.getProtocolFragment(
                        params.metaData.userId, plugin, eventName, args, new Bundle());
                // For website fragments the url, not a plugin id, is reported as extra.
                embedFragment.extra = url;
            }
        }

        embedFragment.hasResp = protocol.getHasResponse() != null && protocol.getHasResponse() > 0;

        return embedFragment;
    }
}
