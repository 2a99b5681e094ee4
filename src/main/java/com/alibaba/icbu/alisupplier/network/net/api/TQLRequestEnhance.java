/*
 * Extends the TQL request so that each call carries an extra signature map built from the app key,
 * the user id, the API method and the base sign. decorateBaseRequest lets the parent fill
 * parameters and headers first, then merges the signature and a umid token into the headers. On
 * retry, the interceptor merges a freshly built signature into the parameter map it receives.
 */
package com.alibaba.icbu.alisupplier.network.net.api;

import com.alibaba.icbu.alisupplier.network.net.Request;
import com.alibaba.icbu.alisupplier.network.net.WebUtils;
import com.alibaba.icbu.alisupplier.network.net.webapi.TopMCSignHelper;
import com.alibaba.icbu.alisupplier.network.net.webapi.TopTqlRequest;
import com.alibaba.icbu.alisupplier.utils.UUidUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.top.android.TopAndroidClient;

import java.util.Map;

public class TQLRequestEnhance extends TopTqlRequest {

    private TopMCSignHelper mTopMCSignHelper = new TopMCSignHelper();

    static {
        ReportUtil.by(104240128);
    }

    public TQLRequestEnhance(TopAndroidClient client, String tql,
                             Long userId, Request.Callback callback, Object requestFlag) {
        super(client, tql, userId, callback, requestFlag);
        this.retryInterceptor = new WebUtils.RetryInterceptor() {
            @Override
            public void intercept(Map<String, String> parameters) {
                parameters.putAll(genMcSign());
            }
        };
    }

    @Override
    public Request decorateBaseRequest() {
        super.decorateBaseRequest();
        headers.putAll(genMcSign());
        headers.put("umidtoken", String.valueOf(UUidUtils.getUmidToken()));
        return this;
    }

    /**
     * Reads app_key, method and sign from parameters, so it only yields useful values after
     * decorateBaseRequest has filled that map.
     */
    protected Map<String, String> genMcSign() {
        return mTopMCSignHelper.genMcSign(parameters.get("app_key"), getUserId(), parameters.get("method"), parameters.get("sign"));
    }
}
