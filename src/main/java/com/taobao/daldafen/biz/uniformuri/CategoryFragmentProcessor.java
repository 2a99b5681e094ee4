/*
 * Resolves a category code to its default multi plugin through the user's protocol tree, then
 * wraps that plugin's fragment for embedding. The protocol's event name serves as the api, and a
 * copy of the call arguments is passed along. The plugin id string becomes the extra.
 */
package com.taobao.daldafen.biz.uniformuri;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginManager;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginRepository;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.coreplugin.entity.ProtocolTree;
import com.alibaba.icbu.alisupplier.protocol.ProtocolEmbedFragment;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolFragmentProcessor;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class CategoryFragmentProcessor implements ProtocolFragmentProcessor {

    protected PluginManager pluginManager = PluginManager.getInstance();

    static {
        ReportUtil.by(2079393622);
        ReportUtil.by(-78151428);
    }

    @Override
    public ProtocolEmbedFragment getProtocolFragment(Protocol protocol, ProtocolParams params) {
        ProtocolEmbedFragment embedFragment = new ProtocolEmbedFragment();

        String category = protocol.getCode();
        ProtocolTree protocolTree = PluginRepository.getInstance().queryProtocolTreeWithDefaultPlugin(params.metaData.userId, category);
        // A missing tree, or a tree without a default plugin, leaves the fragment and extra unset,
        // but the response flag below is still filled.
        Plugin plugin = protocolTree == null ? null : protocolTree.getDefaultMultiPlugin();
        if (plugin != null) {
            JSONObject args = new JSONObject();
            // Copies the entries into a fresh JSONObject, so the map handed to PluginManager is
            // separate from params.args.
            args.putAll(params.args);
            embedFragment.fragment = pluginManager.getProtocolFragment(
                    params.metaData.userId, plugin, protocol.getEventName(), args, new Bundle());
            embedFragment.extra = plugin.getPluginIdString();
        }
        embedFragment.hasResp = protocol.getHasResponse() != null && protocol.getHasResponse() > 0;
        return embedFragment;
    }

}
