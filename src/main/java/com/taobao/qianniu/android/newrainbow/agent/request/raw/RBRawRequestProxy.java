/*
 * Sends UTF-8 text over the agent channel under a one-byte message tag and returns an
 * RBRawResponse. request encodes the content, looks up the RBRawRequest for that tag and wraps the
 * bytes in a packet carrying the tag. It then sends the packet with the caller's timeout and retry
 * flag and collects the result through immediate-scheduler callbacks. Requests are cached per tag
 * in a static SparseArray shared by all callers.
 */
package com.taobao.qianniu.android.newrainbow.agent.request.raw;

import android.util.SparseArray;

import com.taobao.daldafen.android.newrainbow.agent.request.AgentRBRequestPool;
import com.taobao.qianniu.android.newrainbow.base.biz.PacketUtils;
import com.taobao.daldafen.android.newrainbow.base.request.raw.RBRawResponse;
import com.taobao.daldafen.android.newrainbow.base.request.raw.RBRawResponses;
import com.taobao.daldafen.android.newrainbow.base.util.Utils;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 通道Raw包
 */
public class RBRawRequestProxy {

    private static final String TAG = "RBRawRequestProxy";

    /**
     * Keyed by the tag widened to int, so each distinct byte value gets its own entry; 3 is only
     * the initial capacity.
     */
    private static SparseArray<RBRawRequest> poolSparseArray = new SparseArray<>(3);

    private RBRawRequestProxy() {
    }

    public static RBRawResponse request(byte tag, String content, long timeout, boolean needRetry) {
        byte[] reqData;
        try {
            reqData = content.getBytes("UTF-8");
        } catch (Exception e) {
            return RBRawResponses.generatorFailedResp(-3, e.getMessage());
        }

        RBRawRequest rbRawRequest = getRequest(tag);

        if (Utils.DEBUG) {
            Utils.sysTraceBegin(TAG, "request");
        }
        final RBRawResponse[] rbRawResponses = new RBRawResponse[1];

        rbRawRequest.send(PacketUtils.createPacket(tag, (byte) 0x00, reqData), timeout, needRetry).
                subscribeOn(Schedulers.immediate()).observeOn(Schedulers.immediate()).
                subscribe(new Action1<RBRawResponse>() {
                    @Override
                    public void call(RBRawResponse rbRawResponse) {
                        rbRawResponses[0] = rbRawResponse;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        rbRawResponses[0] = RBRawResponses.generatorFailedResp(-3, throwable.getMessage());
                    }
                });


        if (Utils.DEBUG) {
            Utils.sysTraceEnd();
        }

        // This is null if no callback has run when subscribe returns.
        return rbRawResponses[0];
    }

    // One request pool per message tag, created lazily
    private static synchronized RBRawRequest getRequest(byte tag) {

        RBRawRequest request = poolSparseArray.get(tag);

        // The method holds the class lock because SparseArray is not thread-safe; without it,
        // concurrent first calls for one tag could create two requests.
        if (request == null) {
            request = new RBRawRequest(new AgentRBRequestPool(tag));
            poolSparseArray.put(tag, request);
        }

        return request;
    }
}
