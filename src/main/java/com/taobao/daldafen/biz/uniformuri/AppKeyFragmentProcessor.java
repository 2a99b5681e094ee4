/*
 * Builds an embeddable plugin fragment for a protocol of type "appkey" by looking up the plugin by
 * the protocol code for the requesting user. When a plugin is found, a copy of the call arguments
 * and the params' api name go to the shared PluginManager, and the plugin id string is recorded as
 * extra. Otherwise only the response flag is set.
 */
package com.taobao.daldafen.biz.uniformuri;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginManager;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginRepository;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.protocol.ProtocolEmbedFragment;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolFragmentProcessor;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class AppKeyFragmentProcessor implements ProtocolFragmentProcessor {

    protected PluginManager pluginManager = PluginManager.getInstance();

    static {
        ReportUtil.by(-720354218);
        ReportUtil.by(-78151428);
    }

    @Override
    public ProtocolEmbedFragment getProtocolFragment(Protocol protocol, ProtocolParams params) {
        ProtocolEmbedFragment embedFragment = new ProtocolEmbedFragment();
        Plugin plugin = null;
        // Any other protocol type leaves plugin null, so the result carries no fragment.
        if (StringUtils.equals(protocol.getType(), "appkey")) {
            plugin = PluginRepository.getInstance().queryPluginByAppkey(params.metaData.userId, protocol.getCode());
        }
        if (plugin != null) {
            JSONObject arguments = new JSONObject();
            arguments.putAll(params.args);
            embedFragment.fragment = pluginManager.getProtocolFragment(
                    params.metaData.userId, plugin, params.api, arguments, new Bundle());
            embedFragment.extra = plugin.getPluginIdString();
        }
        // A null or zero hasResponse gives false; for example, 1 gives true.
        embedFragment.hasResp = protocol.getHasResponse() != null && protocol.getHasResponse() > 0;
        return embedFragment;
    }

}
