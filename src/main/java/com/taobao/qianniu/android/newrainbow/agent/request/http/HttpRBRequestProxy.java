/*
 * A singleton that sends HTTP requests through the agent channel and returns a finished
 * HttpRBResponse. Both request overloads serialize their arguments with BizUtils: one takes a
 * plain body, the other multipart text parameters plus files. Either returns code -4 if
 * serialization throws IOException, and otherwise passes the bytes to doRequest. doRequest sends
 * them on the single shared HttpRBRequest, which is bound to a pool for the HTTP proxy message
 * type, and returns whatever the subscription delivered. Debug builds wrap each call in a trace
 * section.
 */
package com.taobao.qianniu.android.newrainbow.agent.request.http;

import com.taobao.qianniu.android.base.FileItem;
import com.taobao.daldafen.android.newrainbow.agent.request.AgentRBRequestPool;
import com.taobao.qianniu.android.newrainbow.base.biz.BizUtils;
import com.taobao.qianniu.android.newrainbow.base.biz.ProtocolConstants;
import com.taobao.daldafen.android.newrainbow.base.exception.RequestTimeoutException;
import com.taobao.daldafen.android.newrainbow.base.request.http.HttpRBResponse;
import com.taobao.daldafen.android.newrainbow.base.request.http.HttpRBResponses;
import com.taobao.daldafen.android.newrainbow.base.util.Utils;

import java.io.IOException;
import java.util.Map;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Http包装类
 */
public class HttpRBRequestProxy {

    private static final String TAG = "HttpRBRequestProxy";

    private static final HttpRBRequestProxy instance = new HttpRBRequestProxy();
    private HttpRBRequest httpRBRequest;

    public static HttpRBRequestProxy getInstance() {
        return instance;
    }

    private HttpRBRequestProxy() {
        httpRBRequest = new HttpRBRequest(new AgentRBRequestPool(ProtocolConstants.RainbowMsgType.HTTP_PROXY.getCode()));
    }

    /**
     * 没有Multipart上传
     */
    public HttpRBResponse request(String host, String uri, String method, Map<String, String> headers, byte[] body, String charset, long timeout) {

        if (Utils.DEBUG) {
            Utils.sysTraceBegin(TAG, "request");
        }

        byte[] reqData;
        try {
            reqData = BizUtils.generatorHttpRequestContent(host, uri, method, headers, body, charset);
        } catch (IOException e) {
            // The trace section opened above must also be closed on this early return, or it would
            // stay open.
            if (Utils.DEBUG) {
                Utils.sysTraceEnd();
            }
            return HttpRBResponses.generatorResp(-4);
        }

        HttpRBResponse httpRBResponse = doRequest(reqData, timeout);

        if (Utils.DEBUG) {
            Utils.sysTraceEnd();
        }

        return httpRBResponse;
    }

    /**
     * 有Multipart上传
     */
    public HttpRBResponse request(String host, String uri, Map<String, String> headers, Map<String, String> textParams, Map<String, FileItem> files, String charset, long timeout) {

        if (Utils.DEBUG) {
            Utils.sysTraceBegin(TAG, "request");
        }

        byte[] reqData;
        try {
            reqData = BizUtils.generatorHttpRequestContent(host, uri, headers, textParams, files, charset);
        } catch (IOException e) {
            if (Utils.DEBUG) {
                Utils.sysTraceEnd();
            }
            return HttpRBResponses.generatorResp(-4);
        }

        HttpRBResponse httpRBResponse = doRequest(reqData, timeout);

        if (Utils.DEBUG) {
            Utils.sysTraceEnd();
        }

        return httpRBResponse;
    }

    private HttpRBResponse doRequest(byte[] reqData, long timeout) {

        // A one-element array lets the anonymous callbacks store the result in a local that the
        // method can return.
        final HttpRBResponse[] httpRBResponses = new HttpRBResponse[1];
        // Both schedulers are immediate, so subscription and callbacks run on the calling thread.
        // The method returns whatever has been stored when subscribe returns, which is null if
        // nothing was delivered by then.
        httpRBRequest.send(reqData, timeout, false).observeOn(Schedulers.immediate()).subscribeOn(Schedulers.immediate()).
                subscribe(new Action1<HttpRBResponse>() {
                    @Override
                    public void call(HttpRBResponse httpRBResponse) {
                        httpRBResponses[0] = httpRBResponse;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Timeouts get the dedicated timeout response; any other error becomes
                        // code -3 with the throwable's message.
                        if (throwable instanceof RequestTimeoutException) {
                            httpRBResponses[0] = HttpRBResponses.getTimeoutResp();
                        } else {
                            httpRBResponses[0] = HttpRBResponses.generatorOptErrorResp(-3, throwable.getMessage());
                        }
                    }
                });

        return httpRBResponses[0];
    }
}
