/*
 * Implements SseApi by building one gateway request per method, with the api name, version 1.0 and
 * an HTTP method, adding the arguments to it, and running it through BaseApiWorker's
 * executeMtopRequest. Failures surface as MtopException. None of the four calls requires login.
 */
package com.alibaba.android.powermsgbridge.api;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

/**
 * Sends each SseApi request as its annotation describes and returns the response wrapper once the
 * call finishes.
 */
public class SseApi_ApiWorker extends BaseApiWorker implements SseApi {

    @Override
    public MtopResponseWrapper getLiveMsg(String channel, long seq, String appkey) throws MtopException {
        // Sent as POST, with channel, seq and appkey as request parameters.
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build("mtop.alibaba.intl.live.getLiveMsg", "1.0", "POST");
        mtopReq.addRequestParameters("channel", channel);
        mtopReq.addRequestParameters("seq", seq);
        mtopReq.addRequestParameters("appkey", appkey);
        mtopReq.setNeedLogin(false);
        return executeMtopRequest(mtopReq, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper doRecordSseMsgId(String bizcode, String endpoint, String msgIds, String channel)
            throws MtopException {
        // Sent as POST, with msgIds passed as a single string parameter.
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build("mtop.alibaba.intl.live.recordSseMsgId", "1.0", "POST");
        mtopReq.addRequestParameters("bizcode", bizcode);
        mtopReq.addRequestParameters("endpoint", endpoint);
        mtopReq.addRequestParameters("msgIds", msgIds);
        mtopReq.addRequestParameters("channel", channel);
        mtopReq.setNeedLogin(false);
        return executeMtopRequest(mtopReq, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper getLatestSequence(String channelId, String appkey) throws MtopException {
        // Sent as GET, with only the channel id and appkey as parameters.
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build("mtop.alibaba.intl.live.getLatestSequence", "1.0", "GET");
        mtopReq.addRequestParameters("channelId", channelId);
        mtopReq.addRequestParameters("appkey", appkey);
        mtopReq.setNeedLogin(false);
        return executeMtopRequest(mtopReq, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper getLiveMsg4Single(long seq, String deviceId) throws MtopException {
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build("mtop.alibaba.intl.live.getLiveMsg4Single", "1.0", "GET");
        mtopReq.addRequestParameters("seq", seq);
        // deviceId goes as a request header, not a parameter; no other value in this worker is
        // sent this way.
        mtopReq.addRequestHeaders("deviceId", deviceId);
        mtopReq.setNeedLogin(false);
        return executeMtopRequest(mtopReq, MtopResponseWrapper.class);
    }
}
