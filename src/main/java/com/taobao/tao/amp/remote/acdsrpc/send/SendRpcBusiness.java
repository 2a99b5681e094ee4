/*
 * Sends an AMPMessage through the rpc service held by AmpManager and falls back to
 * SendMessageBusiness when no service exists or the rpc call reports an error. Before sending, it
 * logs and tracks the attempt, then sets the client id, biz id, retry flag and user type on the
 * message itself. The message is then converted to a map for the call. The anonymous callback
 * turns a server result into syncId and id updates, MessageSendMonitor reports, a SendDuration
 * stat and one call to the caller's onSuccess or onFail.
 */
package com.taobao.tao.amp.remote.acdsrpc.send;

import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.monitor.MessageSendMonitor;
import com.taobao.tao.amp.monitor.MonitorConstant;
import com.taobao.tao.amp.remote.acdsrpc.imservice.AmpImRpcCallBack;
import com.taobao.tao.amp.remote.acdsrpc.imservice.AmpImRpcService;
import com.taobao.tao.amp.remote.acdsrpc.send.model.AmpImSendResult;
import com.taobao.tao.amp.remote.business.SendMessageBusiness;
import com.taobao.tao.amp.service.MessageSendService;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.amp.utils.AmpTracker;
import com.taobao.wireless.amp.im.api.model.AMPMessage;
import com.taobao.wireless.amp.im.api.util.MapUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SendRpcBusiness {

    private String TAG = "amp_sdk:SendRpcBusiness";

    /**
     * The fallback sender, created once per instance in the constructor and used both when no rpc
     * service exists and from onError.
     */
    private SendMessageBusiness sendMessageBusiness;

    static {
        ReportUtil.by(1229009775);
    }

    public SendRpcBusiness() {
        this.sendMessageBusiness = new SendMessageBusiness();
    }

    /**
     * 先尝试使用rpc发送，rpc出错时交给SendMessageBusiness重试发送
     */
    public void send(final long bizCode, final AMPMessage message, final boolean isRetry, final String senderUserId,final MessageSendService.InnerMsgSendCallBackInterface callback){
        // Delegates unchanged, so callers of send and sendViaRpc get the same behavior.
        sendViaRpc(bizCode,message,isRetry,senderUserId,callback);
    }



    /**
     * Hands the message to SendMessageBusiness when no rpc service is available.
     */
    public void sendViaRpc(final long bizCode, final AMPMessage message, final boolean isRetry, final String senderUserId, final MessageSendService.InnerMsgSendCallBackInterface callback){

        final AmpImRpcService rpcService = AmpManager.getRpcService();
        if(rpcService == null ){
            sendMessageBusiness.sendMessage(bizCode,message,isRetry, senderUserId , callback);
            return;
        }

        // Registers the stat that the callback later commits as SendDuration.
        AmpSdkUtil.registerSendDurationStat();
        AmpLog.logDebug(TAG,  "RPCSendMessage:message=|" ,  message , ";isRetry=" , isRetry , ";bizCode="
                , bizCode);
        AmpTracker.commitCounter("amp", "accs-S-" + AmpSdkUtil.getTimestamp((Long) null), null, 1.0);
        // Properties is a Hashtable and rejects null values, hence the "" substitute for a null
        // message. bizCode and isRetry are stored boxed.
        Properties properties = new Properties();
        properties.put("bizCode", bizCode);
        properties.put("message", message == null ? "" : message);
        properties.put("isRetry", isRetry);
        AmpTracker.commitEvent("sendMessage", properties);

        // These fields are set on the caller's message before beanToMap runs below, so the map
        // sent includes them. The client id is the last segment of the message code parsed as a
        // long.
        message.setClientAutoId(AmpSdkUtil.parseLastSegmentAsLong(message.getCode()));
        message.setBizId(bizCode);
        message.setIsRetry(isRetry);
        // A missing user type is sent as -1.
        message.setUserType(message.getUserType() != null ? message.getUserType() : -1);
        // Taken before the call, so totalTime covers the whole round trip up to the moment the
        // result is handled.
        final long startTime = System.currentTimeMillis();
        AmpImRpcCallBack rpcCallBack = new AmpImRpcCallBack() {
            @Override
            public void onSuccess(Object data) {
                // A non-null result must be an AmpImSendResult or the cast throws. A null result
                // passes the cast and takes the null branch of handleSendResult.
                handleSendResult((AmpImSendResult)data);
            }

            public void handleSendResult(AmpImSendResult data){
                AmpLog.logDebug(TAG,  "RPCSendMessage:Sucess" );
                final AMPMessage outStruct = message;
                if(data != null ) {
                    if(data.isSuccess){
                        // syncId and receiveTime are copied only when positive, so a zero or
                        // negative value leaves the message's existing fields as they were.
                        // receiveTime is stored as the message id.
                        if(data.syncId > 0){
                            outStruct.setSyncId(data.syncId);
                        }
                        if(data.receiveTime > 0){
                            outStruct.setId(data.receiveTime);
                        }
                        MessageSendMonitor.markFailed(outStruct, MessageSendMonitor.CHANNEL_RPC, 0);
                        // The notify and active content are passed with the flag true only when
                        // the result is active and the notify content is not empty.
                        if(data.isActive&&!TextUtils.isEmpty(data.notifyContent)){
                            callback.onSuccess(outStruct,true,data.notifyContent,data.activeContent);
                        }else{
                            callback.onSuccess(outStruct,false,null,null);
                        }
                        AmpLog.logDebug(TAG,  "onSuccess, syncData.notifyContent=" , data.notifyContent , " ,messageCode=" , message.getCode());
                    }else{
                        if(data.isActive && !TextUtils.isEmpty(data.notifyContent)){
                            // The monitor report comes first and clears the monitor record for
                            // this code, so a later report for the same code commits nothing.
                            MessageSendMonitor.reportFailure(outStruct, MonitorConstant.MESSAGE_SEND, MessageSendMonitor.ERROR_RPC_NOTIFY, data.notifyContent);
                            callback.onFail("消息发送失败："+data.notifyContent, outStruct, true,data.notifyContent,data.activeContent);
                        }else{
                            MessageSendMonitor.reportFailure(outStruct, MonitorConstant.MESSAGE_SEND, MessageSendMonitor.ERROR_RPC_UNKNOWN, "unknow");
                            callback.onFail("消息发送失败,未知原因", outStruct,false,null,null);
                        }
                        AmpLog.logError(TAG, "onSuccess, but syncData.isSuccess=false, syncData.notifyContent=", data.notifyContent, " ,messageCode=", message.getCode(), " ,notifyContentExt=", data.messageId);
                    }

                    // The success counter and SendDuration are committed for every non-null server
                    // result, whether it reports success or failure, but not for a null result or
                    // onError.
                    AmpTracker.commitSuccess("messageBox","sendMsgRPC");
                    Map<String, String> dimensionSet = new HashMap<String, String>();
                    dimensionSet.put("send_channel", MessageSendMonitor.CHANNEL_RPC);
                    Map<String, Double> measureSet = new HashMap<String, Double>();
                    // For example, startTime 1000 and a result handled at 1350 give a totalTime of
                    // 350.
                    long totalTime = System.currentTimeMillis() - startTime;
                    measureSet.put("totalTime", (double) (totalTime));
                    AmpTracker.commitStat("messageBox", "SendDuration", dimensionSet, measureSet);
                }else{
                    AmpLog.logDebug(TAG,  "RPCSendMessage:Sucess|data is null" );
                    AmpTracker.commitFail("messageBox","sendMsgRPC","send_msg_failed","消息发送成功,但返没返回syncid");
                    callback.onFail("消息发送失败，服务端返回数据为空", outStruct, false,null,null);
                }
            }

            @Override
            public void onError(int code, String error) {
                AmpLog.logError(TAG, "RPCSendMessage:onError ", error
                        , ", statusCode=" , "" + code) ;
                // Falls back to SendMessageBusiness with isRetry forced to true, whatever the
                // original flag was. The caller's callback is handed on, so it is invoked by that
                // path rather than here.
                sendMessageBusiness.sendMessageWithRetry(bizCode,message,true, senderUserId , callback , 1);
                AmpTracker.commitFail("messageBox","sendMsgRPC","" + code,"消息发送失败: "+error);
            }
        };
        // The message is sent as a map built from its bean properties, together with the TTID and
        // app key from the params provider.
        rpcService.send(MapUtil.beanToMap(message), AmpManager.getParamsProvider().getTTID(), AmpManager.getParamsProvider().getAppKey(),rpcCallBack);
    }
}
