/*
 * Sends a plugin's TOP call through the shared client as a signed POST to the client environment's
 * API URL. decorateBaseRequest does not call the parent's version. Instead it builds the signed
 * parameter map from topParameters and the user's cached access token, then adds the MC sign
 * headers, which read that map.
 */
package com.alibaba.icbu.alisupplier.network.net.api;

import com.alibaba.icbu.alisupplier.network.net.Request;
import com.alibaba.icbu.alisupplier.network.net.client.TopAndroidClientManager;
import com.taobao.top.android.TopAndroidClient;
import com.taobao.top.android.TopParameters;
import com.taobao.top.android.api.ProtocolUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PluginProxyRequest extends TopApiRequestEnhance {

    private TopParameters topParameters;

    /**
     * Shadows the parent's user id. getUserId and setUserId use this field, so token lookup and
     * signing both follow it.
     */
    private Long userId;

    public PluginProxyRequest(TopAndroidClient client, TopParameters topParameters, Map<String, String> headers,
                              Long userId, Request.Callback callback, Object extra) {

        super(client, topParameters, userId, callback, extra);

        this.headers = headers;
        this.topParameters = topParameters;
        this.userId = userId;
    }

    @Override
    public Request decorateBaseRequest() {
        try {
            parameters = ProtocolUtils.generateApiParams(topParameters, TopAndroidClientManager.getInstance()
                    .getAccessToken(userId, client), client);
        } catch (IOException e) {
            // An IOException while generating parameters becomes an unchecked exception and ends
            // the decoration.
            throw new RuntimeException(e);
        }

        this.attachments = topParameters.getAttachments();

        this.httpMethod = Request.HttpMethod.POST;

        this.url = client.getEnv().getApiUrl();

        // Caller-given headers are reused, and the sign headers are added into them.
        if (headers == null) {
            headers = new HashMap<String, String>();
        }

        headers.putAll(genMcSign());

        return this;
    }

    public TopParameters getTopParameters() {
        return this.topParameters;
    }

    public void setTopParameters(TopParameters params) {
        this.topParameters = params;
    }


    @Override
    public Long getUserId() {
        return this.userId;
    }

    @Override
    public void setUserId(Long id) {
        this.userId = id;
    }

}
