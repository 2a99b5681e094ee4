/*
 * Batch variant that takes its base protocol headers from a second client. The signature, proxy
 * and app-key headers still use the main client's app key, and body building and signing are
 * inherited unchanged.
 */
package com.alibaba.icbu.alisupplier.network.net.webapi;

import com.alibaba.icbu.alisupplier.utils.UUidUtils;
import com.taobao.top.android.TopAndroidClient;
import com.taobao.top.android.api.ProtocolUtils;

import java.util.Map;

public class PluginBatchTopApiRequest extends BatchTopApiRequest {

    /**
     * Used only for the base protocol headers; signing keeps using mTopAndroidClient from the
     * parent class.
     */
    TopAndroidClient mJdyTopAndroidClient;

    public PluginBatchTopApiRequest(TopAndroidClient topAndroidClient, TopAndroidClient jdyTopAndroidClient) {
        super(topAndroidClient);
        this.mJdyTopAndroidClient = jdyTopAndroidClient;
    }

    @Override
    protected Map<String, String> getProtocolHeaders(String sign) {
        // The second client is not null-checked, so constructing with null fails only when execute
        // builds headers.
        Map<String, String> hashMap = ProtocolUtils.getProtocolParams(mJdyTopAndroidClient.getContext(), mJdyTopAndroidClient);
        hashMap.putAll(mTopMCSignHelper.genMcSign(mTopAndroidClient.getAppKey(), null, null, sign));
        hashMap.put(BATCH_API_HEADER_SPLIT, BATCH_API_DEFAULT_SPLIT);
        hashMap.put("umidtoken", String.valueOf(UUidUtils.getUmidToken()));
        // Adds two proxy headers that the parent's headers lack, naming the main client's app key
        // as the proxied app.
        hashMap.put("mobile-proxy", "tbsp");
        hashMap.put("qn-proxy-app", mTopAndroidClient.getAppKey());
        return hashMap;
    }
}
