/*
 * Extends the TOP API request with MC sign headers and a umidtoken header, and re-adds the sign
 * headers on each retry through the retry interceptor. Signing needs parameters that already hold
 * app_key, method and sign, so genMcSign runs only after the parent's decoration. execute returns
 * an error Response when the device is offline or when sending throws.
 */
package com.alibaba.icbu.alisupplier.network.net.api;

import android.content.Context;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.network.net.Request;
import com.alibaba.icbu.alisupplier.network.net.WebUtils;
import com.alibaba.icbu.alisupplier.network.net.webapi.TopApiRequest;
import com.alibaba.icbu.alisupplier.network.net.webapi.TopMCSignHelper;
import com.alibaba.icbu.alisupplier.utils.NetworkUtils;
import com.alibaba.icbu.alisupplier.utils.UUidUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.top.android.TopAndroidClient;
import com.taobao.top.android.TopParameters;
import com.taobao.top.android.api.Response;

import java.util.Map;

public class TopApiRequestEnhance extends TopApiRequest {

    private TopMCSignHelper mTopMCSignHelper = new TopMCSignHelper();

    public TopApiRequestEnhance(TopAndroidClient client, TopParameters topParameters, Long userId,
                                Request.Callback callback, Object extra) {
        super(client, topParameters, userId, callback, extra);

        // Retries go through this interceptor, which puts fresh sign headers into that retry's
        // header map.
        this.retryInterceptor = new WebUtils.RetryInterceptor() {
            @Override
            public void intercept(Map<String, String> headers) {
                headers.putAll(genMcSign());
            }
        };
    }

    @Override
    public Request decorateBaseRequest() {
        super.decorateBaseRequest();

        headers.putAll(genMcSign());

        // String.valueOf turns a null token into the text "null" rather than leaving the header
        // out.
        headers.put("umidtoken", String.valueOf(UUidUtils.getUmidToken()));

        return this;
    }


    /**
     * Signs with the app key, method name and existing sign from parameters, plus getUserId, which
     * subclasses may override.
     */
    protected Map<String, String> genMcSign() {
       return  mTopMCSignHelper.genMcSign(parameters.get("app_key"), getUserId(),
                parameters.get("method"), parameters.get("sign"));
    }

    @Override
    public Response execute() {
        try {
            Context context = CoreApiImpl.getInstance().getContext();
            if (!NetworkUtils.checkNetworkStatus(context)) {
                return Response.fromError(new RequestException(context.getString(R.string.download_error_net_work_disconnected)), null);
            }
            return super.execute();
        } catch (Exception e) {
            return Response.fromError(e, null);
        }
    }
}
