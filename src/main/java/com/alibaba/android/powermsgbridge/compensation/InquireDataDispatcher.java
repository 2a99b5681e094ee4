/*
 * Requests messages for a sequence number once per register call, and hands the returned JSON
 * array to a RawDataReceiver. register stores the target and starts one network request. The
 * target is either a topic plus app key, or single-link mode, which sends the device id instead. A
 * new register cancels any request still running. Results arrive through the async task's success
 * or error callbacks. The startTask flag, cleared by unRegister, drops any result that lands after
 * unregistering. Failures are only tracked, never retried here.
 */
package com.alibaba.android.powermsgbridge.compensation;

import android.nirvana.core.async.Async;
import android.nirvana.core.async.Task;

import com.alibaba.android.powermsgbridge.api.SseApi_ApiWorker;
import com.alibaba.android.powermsgbridge.base.RawDataReceiver;
import com.alibaba.android.powermsgbridge.utils.MemberInfoUtils;
import com.alibaba.android.powermsgbridge.utils.MsgUTUtils;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.exception.HttpException;

/**
 * Functions: 轮询获取数据分发者
 */

public class InquireDataDispatcher {

    /**
     * The in-flight fetch, kept so a new fetch or unRegister can cancel it.
     */
    private Task netTask;

    private final SseApi_ApiWorker apiWorker = new SseApi_ApiWorker();

    // 获取消息体管理类
    private RawDataReceiver msgReceiver;

    private String topicId;

    private long seq;

    private String appKey;

    private boolean startTask = false;

    /**
     * Set by the single-link register and cleared by a register with a topic or app key;
     * unRegister leaves it as it is.
     */
    private boolean isSingleLink = false;

    private void cancelNet() {
        if (netTask != null) {
            netTask.cancel();
        }
    }

    // 获取某个channel最新的消息实际内容
    private void doGetLiveMsg() {
        // Cancelling first drops a fetch started by an earlier register, so its late result cannot
        // reach the receiver.
        cancelNet();
        netTask = Async.on(() -> {
            MtopResponseWrapper response;
            if(isSingleLink){
                response = apiWorker.getLiveMsg4Single(seq, MemberInfoUtils.getDeviceId());
            }else{
                response = apiWorker.getLiveMsg(topicId,seq,appKey);
            }
            if (response == null) {
                MsgUTUtils.doTrackMsgCompensate("network error");
                throw new HttpException("network error");
            }
            if (response.isApiSuccess()) {
                // Only the value array of the response data is passed on, re-serialised as a
                // string.
                return response.getDataJsonObject().getJSONArray("value").toString();
            } else {
                MsgUTUtils.doTrackMsgCompensate(response.getRetMsg());
                throw new Exception(response.getRetMsg());
            }
        }).error(throwable -> {
            // A failure arriving after unRegister is not even tracked.
            if (!startTask) {
                return;
            }
            // 具体处理在SseMsgCompensation类里面获取头信息的时候，如果获取异常执行 延时重试
            // 轮询获取消息失败不做处理
            // 埋点
            MsgUTUtils.doTrackMsgCompensate(throwable.getMessage());
        }).success(s -> {
            if (!startTask) {
                return;
            }
            // 取出消息，交给接收者
            if (msgReceiver != null) {
                msgReceiver.onReceiveData(s);
                // 埋点
                MsgUTUtils.doTrackMsgCompensate(s);
            }
        }).fireNetworkAsync();

    }

    public void register(RawDataReceiver msgReceiver, long seq){
        isSingleLink = true;
        register(null,null, msgReceiver,seq);
    }

    public void unRegister() {
        startTask = false;
        msgReceiver = null;
        cancelNet();
    }

    // 获取某个channel最新的消息实际内容
    public void register(String topicId,String appKey, RawDataReceiver msgReceiver, long seq) {
        // Stays true only when the single-link register called in with both keys null. For
        // example, a prior true and topicId "t" gives false, so the topic request is used.
        isSingleLink = isSingleLink && topicId == null && appKey == null;
        startTask = true;
        this.topicId = topicId;
        this.msgReceiver = msgReceiver;
        this.seq = seq;
        this.appKey = appKey;
        startGetLiveMsg();
    }

    private void startGetLiveMsg() {
        doGetLiveMsg();
    }

}
