package com.taobao.daldafen.biz.protocol.uniformuri;

import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginManager;
import com.alibaba.icbu.alisupplier.coreplugin.ui.h5.H5PluginActivity;
import com.alibaba.icbu.alisupplier.protocol.ProtocolEmbedFragment;
import com.alibaba.icbu.alisupplier.protocol.executor.UriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UriMetaData;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

/**
 * 网址协议执行器
 *
 */

public class WebsiteUriExecutor implements UriExecutor {
    @Override
    public void execute(UriMetaData params) {
        H5PluginActivity.startActivity(params.uri.toString(),params.origin,params.userId);
    }

    @Override
    public boolean isMatched(Uri uri) {
        // A null URI never matches, which also keeps toString from being called on null.
        if(uri==null){
            return false;
        }
        String uriStr = uri.toString();
        return StringUtils.startsWith(uriStr, "http://") || StringUtils.startsWith(uriStr, "https://");
    }

    @Override
    public ProtocolEmbedFragment getProtocolFragment(UriMetaData params) {
        String schemeUrl =params.uri.toString();
        ProtocolEmbedFragment protocolEmbedFragment = new ProtocolEmbedFragment();
        // The fragment is built for the request's user and full URL, with a null third argument,
        // an empty JSON object and an empty Bundle.
        protocolEmbedFragment.fragment = PluginManager.getInstance().getProtocolFragment(params.userId, schemeUrl, null, new JSONObject(), new Bundle());
        return protocolEmbedFragment;
    }
}
