/*
 * Sends a JSON string over one of several request pools and hands back the result as the return
 * value, by running the Rx chain on the calling thread. Each pool byte maps to one RBRawRequest,
 * cached in a shared SparseArray and created under the class lock on first use. send encodes the
 * JSON as UTF-8, wraps it in a packet for that pool and subscribes with immediate schedulers. It
 * then returns whatever response the subscriber stored in a one-element array. Encoding errors and
 * stream errors both become send-failed error responses.
 */
package com.taobao.daldafen.common.rainbow;

import android.util.SparseArray;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.android.newrainbow.agent.request.AgentRBRequestPool;
import com.taobao.qianniu.android.newrainbow.base.biz.PacketUtils;
import com.taobao.daldafen.android.newrainbow.base.util.Utils;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 彩虹请求代理，封装Rx细节
 */
public class RBRawRequestProxy {
    private static final String TAG = "RBRawRequestProxy";
    /**
     * Keyed by the pool byte widened to int. The initial capacity of 3 only sizes storage and does
     * not limit how many pools are cached.
     */
    private static SparseArray<RBRawRequest> poolSparseArray;

    static {
        ReportUtil.by(-582186969);
        poolSparseArray = new SparseArray<>(3);
    }

    private RBRawRequestProxy() {

    }

    /**
     * timeout and retry pass unchanged to the pooled request. The return value is whatever was
     * stored by the time subscribe returns, so it is null if the stream has emitted nothing by
     * then.
     */
    public static RBRawResponse send(byte pool, String json, long timeout, boolean retry) {
        byte[] body;
        try {
            // A null json throws NullPointerException here, which is caught and returned as a
            // send-failed error.
            body = json.getBytes("UTF-8");
        } catch (Exception e) {
            return RBRawResponses.ofError(RBRawResponses.ERROR_OPT_CODE_SEND_FAILED, e.getMessage());
        }
        final RBRawRequest request = getPooledRequest(pool);
        if (Utils.DEBUG) {
            Utils.sysTraceBegin(TAG, "request");
        }
        // The one-element array lets the anonymous subscribers write a result that this method
        // reads after subscribing, since captured locals must be effectively final.
        final RBRawResponse[] rbRawResponseArray = new RBRawResponse[1];
        request.send(PacketUtils.createPacket(pool, (byte)0, body), timeout, retry)
            // 设置订阅的线程
            .subscribeOn(Schedulers.immediate())
            // 设置响应的线程
            .observeOn(Schedulers.immediate())
            .subscribe(new Action1() {
                      @Override
                      public void call(Object o) {
                          // The cast expects RBRawResponse items, as RBRawRequest's converters
                          // produce. A later emission overwrites an earlier one.
                          storeResponse((RBRawResponse) o);
                      }

                      public void storeResponse(RBRawResponse response) {
                          rbRawResponseArray[0] = response;
                      }
                  }

                , new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        rbRawResponseArray[0] = RBRawResponses.ofError(RBRawResponses.ERROR_OPT_CODE_SEND_FAILED, e.getMessage());
                    }
                });
        if (Utils.DEBUG) {
            Utils.sysTraceEnd();
        }
        return rbRawResponseArray[0];
    }

    /**
     * Synchronized so that two threads asking for the same new pool do not each create and store a
     * separate request.
     */
    private static synchronized RBRawRequest getPooledRequest(byte pool) {
        RBRawRequest request = poolSparseArray.get(pool);
        if (request == null) {
            request = new RBRawRequest(new AgentRBRequestPool(pool));
            poolSparseArray.put(pool, request);
        }
        return request;
    }

}
