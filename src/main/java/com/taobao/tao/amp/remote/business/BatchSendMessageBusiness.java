/*
 * Sends several IM messages in one MTOP batch call and reports back through the service's batch
 * callback. Each message is turned into a map and then a JSON string, and the strings in list
 * order form the request. The original message list is the request context, so the anonymous
 * listener gets it back on every outcome. On success the listener writes server sync ids onto the
 * messages, then calls onSuccess or onFail.
 */
package com.taobao.tao.amp.remote.business;

import com.alibaba.fastjson.JSON;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.ampbatchsend.MtopTaobaoAmpImSendBatchRequest;
import com.taobao.tao.amp.remote.mtop.ampbatchsend.MtopTaobaoAmpImSendBatchResponse;
import com.taobao.tao.amp.remote.mtop.ampbatchsend.MtopTaobaoAmpImSendBatchResponseData;
import com.taobao.tao.amp.service.MessageSendService;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.wireless.amp.im.api.model.AMPMessage;
import com.taobao.wireless.amp.im.api.util.MapUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class BatchSendMessageBusiness {
    private String TAG = "amp_sdk:BatchSendMessageBusiness";

    static {
        ReportUtil.reportClassLoad(1911229462);
    }

    /**
     * The list must be non-null because it is iterated before any request is built. The success
     * handler depends on serialization keeping list order, so it can pair results with messages.
     */
    public void sendBatchMessages(final List<AMPMessage> list, String cookieId, final MessageSendService.InnerMsgBatchSendCallBackInterface listener) {
        AmpLog.info(TAG, "batchSendMessage:message=|", list);
        List<String> msgMapJsonList = new ArrayList<String>();
        for (AMPMessage ampMsg : list) {
            Map<String, Object> map = MapUtil.beanToMap(ampMsg);
            String strJson = JSON.toJSONString(map);
            msgMapJsonList.add(strJson);
        }
        MtopTaobaoAmpImSendBatchRequest request = new MtopTaobaoAmpImSendBatchRequest();
        AmpSdkUtil.withBizId(request);
        request.setMsgList(msgMapJsonList);
        RemoteBusiness remoteBusiness = AmpSdkUtil.buildRemoteBusiness(cookieId, request);
        // This context arrives as the last callback argument, and each handler casts it back to
        // List<AMPMessage>. Any other object here would make those casts fail.
        remoteBusiness.reqContext(list);

        remoteBusiness.registeListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int id, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                AmpLog.info(TAG, "sendMessage:Sucess|", mtopResponse.getRetMsg());
                // Despite its name, this is the whole batch as passed in, successful or not.
                List<AMPMessage> sendFailList = (List<AMPMessage>) o;
                if (baseOutDo != null && baseOutDo instanceof MtopTaobaoAmpImSendBatchResponse) {
                    MtopTaobaoAmpImSendBatchResponse cybertronResponse = (MtopTaobaoAmpImSendBatchResponse) baseOutDo;
                    MtopTaobaoAmpImSendBatchResponseData data = cybertronResponse.getData();
                    if (data != null && data.getResult() != null && data.getResult().size() > 0) {
                        // copy the server-assigned sync ids back onto the sent messages, by position
                        for (int i = 0; i < data.getResult().size(); i++) {
                            // Only successful results with a positive sync id update their
                            // message. E.g. results [success 901, fail 0] give the first message
                            // sync id 901 and leave the second unchanged.
                            if (data.getResult().get(i).getSuccess() && data.getResult().get(i).getSendSyncId() > 0) {
                                sendFailList.get(i).setSyncId(data.getResult().get(i).getSendSyncId());
                            }
                        }
                        // Success is reported whenever the result list is non-empty, even if some
                        // entries failed, so callers must inspect each result.
                        listener.onSuccess(sendFailList, data.getResult());
                        return;
                    }
                }
                // Reached when the response is not the expected type or carries no data or
                // results. The whole batch is then reported failed with the fixed message "server
                // returned empty data".
                listener.onFail(sendFailList, "服务端返回数据为空");
            }

            @Override
            public void onError(int id, MtopResponse mtopResponse, Object o) {
                // Business errors and system errors both end in onFail with the response's ret
                // message, or null when no response exists.
                AmpLog.error(TAG, "batchSendMessageFail:Error|", mtopResponse == null ? null : mtopResponse.getRetMsg());
                List<AMPMessage> sendFailList = (List<AMPMessage>) o;
                listener.onFail(sendFailList, mtopResponse != null ? mtopResponse.getRetMsg() : null);
            }

            @Override
            public void onSystemError(int id, MtopResponse mtopResponse, Object o) {
                AmpLog.error(TAG, "batchSendMessageFail:SystemError|", mtopResponse == null ? null : mtopResponse.getRetMsg());
                List<AMPMessage> sendFailList = (List<AMPMessage>) o;
                listener.onFail(sendFailList, mtopResponse != null ? mtopResponse.getRetMsg() : null);
            }
        });
        remoteBusiness.startRequest(MtopTaobaoAmpImSendBatchResponse.class);

    }

}
