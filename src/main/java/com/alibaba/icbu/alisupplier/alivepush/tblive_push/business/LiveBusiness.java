/*
 * Sends live-broadcast requests through NetworkRequest, one static method per call. Each method
 * builds a new NetworkRequest and passes it the listener and the request. No state is shared
 * between calls, and the caller's listener handles the results. The method chosen does not change
 * how the request is sent; it only fixes which request type the caller may pass.
 */
package com.alibaba.icbu.alisupplier.alivepush.tblive_push.business;

import com.alibaba.icbu.alisupplier.alivepush.tblive_push.request.ITBNetworkListener;
import com.alibaba.icbu.alisupplier.alivepush.tblive_push.request.MtopMediaplatformLiveEndliveRequest;
import com.alibaba.icbu.alisupplier.alivepush.tblive_push.request.MtopMediaplatformLiveHasrightRequest;
import com.alibaba.icbu.alisupplier.alivepush.tblive_push.request.MtopMediaplatformLiveLivedetailRequest;
import com.alibaba.icbu.alisupplier.alivepush.tblive_push.request.MtopMediaplatformLivedetailMessinfoRequest;
import com.alibaba.icbu.alisupplier.alivepush.tblive_push.request.MtopMediaplatformVideoLivedetailItemlistAddIntelligentWatchRequest;
import com.alibaba.icbu.alisupplier.alivepush.tblive_push.request.MtopMediaplatformVideoLivedetailItemlistAddWatchLogRequest;
import com.alibaba.icbu.alisupplier.alivepush.tblive_push.request.MtopTaobaoHectorLiveVerifyCheckRequest;
import com.alibaba.icbu.alisupplier.alivepush.tblive_push.request.MtopTaobaoHectorLiveVerifyStatusRequest;
import com.alibaba.icbu.alisupplier.alivepush.tblive_push.request.NetworkRequest;
import com.alibaba.icbu.alisupplier.alivepush.tblive_push.request.TBRequest;

public class LiveBusiness {

    /**
     * checkInfo, createLive and startLive accept any TBRequest and have the same body, so only the
     * request object the caller passes separates them.
     */
    public static void checkInfo(TBRequest request, ITBNetworkListener listener){
        NetworkRequest networkRequest = new NetworkRequest();
        // The listener comes first in sendRequest, the reverse of this method's own parameter
        // order.
        networkRequest.sendRequest(listener, request);
    }

    public static void createLive(TBRequest request, ITBNetworkListener listener){
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(listener, request);
    }

    public static void startLive(TBRequest request, ITBNetworkListener listener){
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(listener, request);
    }

    /**
     * From here on, each method takes one specific request class, so the compiler rejects a
     * request of the wrong kind.
     */
    public static void endLive(MtopMediaplatformLiveEndliveRequest request, ITBNetworkListener listener){
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(listener, request);
    }

    public static void liveDetail(MtopMediaplatformLiveLivedetailRequest request, ITBNetworkListener listener){
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(listener, request);
    }

    public static void messinfo(MtopMediaplatformLivedetailMessinfoRequest request, ITBNetworkListener listener){
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(listener, request);
    }

    public static void checkRight(MtopMediaplatformLiveHasrightRequest request, ITBNetworkListener listener){
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(listener, request);
    }

    /**
     * Verify status and verify check go through the same sender as the live calls; only the
     * request class differs.
     */
    public static void liveVerifyStatus(MtopTaobaoHectorLiveVerifyStatusRequest request, ITBNetworkListener listener){
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(listener, request);
    }

    public static void liveVerifyCheck(MtopTaobaoHectorLiveVerifyCheckRequest request, ITBNetworkListener listener){
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(listener, request);
    }

    public static void addIntelligentWatch(MtopMediaplatformVideoLivedetailItemlistAddIntelligentWatchRequest request, ITBNetworkListener listener){
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(listener, request);
    }

    /**
     * Has the same body as every method above: a fresh NetworkRequest per call, so concurrent
     * calls never share a sender.
     */
    public static void addWatchLogRequest(MtopMediaplatformVideoLivedetailItemlistAddWatchLogRequest request, ITBNetworkListener listener){
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(listener, request);
    }
}
