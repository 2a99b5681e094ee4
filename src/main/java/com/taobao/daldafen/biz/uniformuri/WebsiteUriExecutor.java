/*
 * Handles plain web URIs. execute opens them in the H5 plugin page with the caller's origin and
 * user, and getProtocolFragment wraps them as an embedded web fragment.
 */
package com.taobao.daldafen.biz.uniformuri;

import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginManager;
import com.alibaba.icbu.alisupplier.coreplugin.ui.h5.H5PluginActivity;
import com.alibaba.icbu.alisupplier.protocol.ProtocolEmbedFragment;
import com.alibaba.icbu.alisupplier.protocol.executor.UriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UriMetaData;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class WebsiteUriExecutor implements UriExecutor {

    static {
        ReportUtil.by(938834546);
        ReportUtil.by(-1927044364);
    }

    @Override
    public void execute(UriMetaData metaData) {
        H5PluginActivity.startActivity(metaData.uri.toString(), metaData.origin, metaData.userId);
    }

    @Override
    public boolean isMatched(Uri uri) {
        if(uri == null) return false;
        String uriString = uri.toString();
        return StringUtils.startsWith(uriString, "http://") || StringUtils.startsWith(uriString, "https://");
    }

    @Override
    public ProtocolEmbedFragment getProtocolFragment(UriMetaData metaData) {
        String url = metaData.uri.toString();
        ProtocolEmbedFragment embedFragment = new ProtocolEmbedFragment();
        // The url is passed directly, with a null api and empty arguments, unlike the processors
        // that first resolve a Plugin.
        embedFragment.fragment = PluginManager.getInstance().getProtocolFragment(
                metaData.userId, url, null, new JSONObject(), new Bundle());
        return embedFragment;
    }
}
