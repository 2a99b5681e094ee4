package com.alibaba.icbu.app.seller.network;

import com.alibaba.icbu.app.seller.util.Logger;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.intl.android.network.channel.ChannelPool;
import com.alibaba.intl.android.network.core.InterceptorCenter;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.core.Response;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;

/**
 *<p>This class gives us a basic data structure for network task.<br>
 *With the method {@link #doHttpRequest()}, you can perform your http request<br>
 *And you can process the result in method {@link #handleResult(Object)}.
 *</p>
 *
 * @param <T> the result type your want.
 *
 */
public abstract class BasicHttpTask<T> extends AsyncHttpTask<T> {
    private static final String LOG_TAG = BasicHttpTask.class.getSimpleName();

    private final String url;
    private final ResponseParser<T> parser;
    private final SignatureTool signatureTool;
    protected final ResponseDelivery<T> delivery;

    /**
     * @param url  Request url.
     * @param parser Used to parse the result of your request.
     * @param delivery Used to deliver the result or error when request process done.
     * @param signatureTool Used to signature your request params, this param can be null, if your request need not to signature.
     */
    public BasicHttpTask(String url,
                         ResponseParser<T> parser, ResponseDelivery<T> delivery, SignatureTool signatureTool) {
        this.url = url;
        this.parser = parser;
        this.delivery = delivery;
        this.signatureTool = signatureTool;
    }

    @Override
    protected T doHttpRequest() {
        // getParamsObject is called once per request; the same map is later given the signature.
        HashMap<String, String> paramsObject = getParamsObject();

        try {
            Request aliRequest = new Request(url, "Post");
            aliRequest.setParameters(paramsObject);
            InterceptorCenter.getInstance().handleRequestInterceptor(aliRequest);

            // The signature is computed after the request interceptors ran and is stored under the
            // tool's parameter name; an empty signature is not added.
            if (signatureTool != null) {
                String sign = signatureTool.signature(url, paramsObject);
                if (!StringUtil.isEmpty(sign)) {
                    Logger.d("OceanApiUtil", "signature:" + sign);
                    paramsObject.put(signatureTool.getParamName(), sign);
                }
            }

            Logger.d("doHttpRequest", "url===>" + url + " ===params==>" + paramsObject);
            Response aliResponse = ChannelPool.getInstance().getChannel().request(aliRequest);
            // Response interceptors see the response before the body is parsed.
            InterceptorCenter.getInstance().handleRequestResponse(aliRequest, aliResponse);

            String resultStr = aliResponse.getBody();
            // A null from the parser is returned as is; handleResult then delivers nothing and no
            // error is reported.
            T result = parser.praseResponse(resultStr);
            return result;
        } catch (ClientProtocolException e) {
            Logger.w(LOG_TAG, "request failed", e);
            onError(10002, e.getMessage());
        } catch (IOException e) {
            Logger.w(LOG_TAG, "request failed", e);
            onError(10001, e.getMessage());
        } catch (Throwable th) {
            Logger.w(LOG_TAG, "request failed", th);
            onError(10005, th.getMessage());
        }

        return null;
    }

    /**
     * Description: you can override this method if you want custom you error callback<br>
     * Or else the error is delivered to the {@link ResponseDelivery}.
     *
     */
    protected void onError(int errorCode, String errorMessage) {
        // Without a delivery, errors are dropped.
        if (delivery != null) {
            delivery.deliveryError(errorCode, errorMessage);
        }
    }

    @Override
    protected void handleResult(T response) {
        // Null results are never delivered, so a failed request reaches the delivery only through
        // onError.
        if (response != null && delivery != null) {
            delivery.deliveryResult(response);
        }
    }

    /**
     *<br>Description: this method let you to get your request params.
     *</P>
     */
    protected abstract HashMap<String, String> getParamsObject();
}
