/*
 * Base for sync data sources. It fetches a batch of messages for a user from the remote sync
 * service, checks and converts it, and passes it to processReceivedMessages. When that processing
 * succeeds, it advances the user's sync status. Subclasses supply the process type and status, and
 * syncMessage uses the type in the request, the status lookup, failure reports and the follow-up
 * task. If the server marks a batch as not the last one, another sync task is queued on the shared
 * thread pool, so a backlog is fetched over successive calls. Most failure paths log, track and
 * report instead of throwing.
 */
package com.taobao.tao.amp.datasource.msgprocess.sync;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.core.msgprocessthread.MsgProcessThreadPool;
import com.taobao.tao.amp.core.msgprocessthread.status.MsgProcessStatus;
import com.taobao.tao.amp.datasource.MessageProcessDataSource;
import com.taobao.tao.amp.listener.MessageProcessCallBackListener;
import com.taobao.tao.amp.monitor.MessageRecevieMonitor;
import com.taobao.tao.amp.remote.business.SyncMessageBusiness;
import com.taobao.tao.amp.remote.mtop.ampsync.MtopTaobaoAmpImSyncResponse;
import com.taobao.tao.amp.remote.mtop.ampsync.SyncMessageResult;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpTracker;
import com.taobao.wireless.amp.im.api.model.AMPMessage;
import com.taobao.wireless.amp.im.api.util.AMPMessageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopConvert;

/**
 * 同步消息抽象类
 */
public abstract class MessageSyncDataSource extends MessageProcessDataSource {
    protected static final String TAG = "amp_sdk:MessageSyncDataSource";
    /**
     * syncMessage reads the response returned by syncMessageSync directly, so the request finishes
     * within the caller's call.
     */
    protected SyncMessageBusiness syncBusiness = new SyncMessageBusiness();

    static {
        ReportUtil.by(-971665483);
    }

    /**
     * 同步消息
     */
    public void syncMessage(long aid, long uid, long syncId, String direction, String status, boolean isColdBoot, MessageProcessCallBackListener listener){
        // This overload has no module name, so null flows into the monitor and failure reports.
        syncMessage(aid, uid, syncId, direction, status, isColdBoot, listener, null);
    }

    /**
     * 同步消息
     */
    public void syncMessage(long aid, long uid, long syncId, String direction, String status, boolean isColdBoot, MessageProcessCallBackListener listener, String moduleName){

        AmpLog.logd(TAG, "start syncMessage;uid=",uid,";syncId=",syncId,";direction=",direction,";status=",status, ";processType=", getProcessType());

        // Null direction or status becomes an empty string because Properties, being a Hashtable,
        // rejects null values.
        Properties properties = new Properties();
        properties.put("syncId",syncId);
        properties.put("uid",uid);
        properties.put("direction", direction == null ? "":direction);
        properties.put("status", status == null ? "":status);
        AmpTracker.commitEvent("syncMessage", properties);
        AmpTracker.commitCounter("amp", "syncMessage", null, 1);

        MtopResponse response = syncBusiness.syncMessageSync(aid, uid, syncId, direction, status, getProcessType(), isColdBoot);

        // Only an API-level success is parsed; a null response or a failed API call goes to the
        // else branch.
        if(response != null && response.isApiSuccess()) {
            try {
                AmpLog.logd(TAG, "syncMessage:Success|",response.getRetMsg());
                // The raw JSON bytes are converted into the response wrapper, and a null result is
                // treated as a success with no data.
                MtopTaobaoAmpImSyncResponse msr = (MtopTaobaoAmpImSyncResponse) MtopConvert.jsonToOutputDO(response.getBytedata(),
                        MtopTaobaoAmpImSyncResponse.class);
                if(msr == null){
                    AmpLog.logd(TAG, "syncMessage:Sucess|data is null");
                    AmpTracker.commitFail("messageBox","sync_receive_msg", "-3", "同步成功但是没有数据返回");
                    MessageRecevieMonitor.failTrace(moduleName, "2000", "2101", "同步成功但是没有数据返回");
                    reportProcessFailure("同步成功但是没有数据返回", uid, syncId, getProcessType(), listener, moduleName);
                    AmpLog.logd(TAG, "syncMessage:end");
                    return;
                }
                SyncMessageResult result = msr.getData();
                // The status is read before validation, but its local sync ID is used only in the
                // lost-message log below.
                MsgProcessStatus msgProcessStatus = getProcessStatus(String.valueOf(uid));
                long syncStatusId = msgProcessStatus.getLocalSyncId();

                // A missing user ID, end flag or end ID, or an empty message list, aborts the
                // batch before any processing, so the sync status stays unchanged.
                if(result == null || result.getUserId() == null || result.getIsEnd() == null || result.getEndSyncId() == null ||
                        result.getMessageList() == null || result.getMessageList().size() == 0){
                    AmpLog.loge(TAG, "syncMessage:result or data is null");
                    // The -5 tracking failure fires only when there is no result, or when the end
                    // ID or messages are missing while isEnd is false. An empty final batch still
                    // reaches the listener as a failure but is not tracked.
                    if(result==null || ((result.getEndSyncId() == null || result.getMessageList() == null || result.getMessageList().size() == 0) && result.getIsEnd() == false)) {
                        AmpTracker.commitFail("messageBox", "sync_receive_msg", "-5", "同步成功,response or data is null");
                    }
                    reportProcessFailure("同步成功,response is null", uid, syncId, getProcessType(), listener, moduleName);
                    return;
                }
                long network_user_id = result.getUserId();
                long network_end_sync_id = result.getEndSyncId();

                // A batch for a different user than requested is dropped. The failure is reported
                // with the server's user ID, not the requested one.
                if(network_user_id != uid){
                    AmpLog.loge(TAG, "syncMessage:Sucess|user change,Abandonment data");
                    AmpTracker.commitFail("messageBox","sync_receive_msg", "-2", "数据归属不正确");
                    MessageRecevieMonitor.failTrace(moduleName, "2000", "2102", "数据归属不正确");
                    reportProcessFailure("数据归属不正确", network_user_id, syncId, getProcessType(), listener, moduleName);
                    AmpLog.logd(TAG, "syncMessage:end");
                    return;
                }

                List<Map<String,Object>> dataList = result.getMessageList();
                List<AMPMessage> msgList = new ArrayList<AMPMessage>();
                AmpLog.logd(TAG, "syncMessage:data size=", dataList.size());
                // This finds the smallest sync ID in the batch, starting from the requested one.
                // For example, a request for 100 that returns 97 to 105 gives minSyncId 97, and 3
                // is counted as duplicates.
                long minSyncId = syncId;
                for (int i =0 ; i < dataList.size() ; i++){
                    // Entries that fail to convert are skipped silently, so msgList can be shorter
                    // than dataList or even empty.
                    AMPMessage message = AMPMessageUtil.fromMap(dataList.get(i));
                    if(message != null && message.getSyncId()!= null && minSyncId > message.getSyncId()){
                        minSyncId = message.getSyncId();
                    }
                        if(message != null) {
                            msgList.add(message);
                            AmpLog.logd(TAG, "syncMessage:", i + 1, ":item=", message);
                        }
                    }

                AmpLog.logd(TAG, "syncMessage:invoke success call back");
                if (minSyncId < syncId) {
                    AmpTracker.commitCounter("messageBox", "duplicateMessageFromSync", null, syncId - minSyncId);
                }
                AmpTracker.commitSuccess("amp", "syncMessage");
                //+是否有丢消息的情况
                if(msgList.size() >0 && msgList.get(0).getSyncId() != null){
                    long dataSmallId = msgList.get(0).getSyncId();
                    if(dataSmallId>syncId){
                        Properties prop = new Properties();
                        prop.put("syncid", syncId);
                        prop.put("remoteSyncId",dataSmallId);
                        prop.put("lost",dataSmallId-syncId);
                        AmpTracker.commitEvent("syncLostMessage", prop);
                        AmpLog.loge(TAG, "syncMessage:lostmessage size=", (dataSmallId-syncId)+ "",";syncid=",syncStatusId+"",";remoteSyncid=",dataSmallId + "");
                        AmpTracker.commitCounter("amp","syncLostMessage", null, dataSmallId-syncId);
                    }
                }
                //-是否有丢消息的情况

                    AmpLog.logd(TAG, "syncMessage:update syncstatus");
                    // The requested syncId and the server's end flag go to the shared processing
                    // path, with the uid as a string.
                    boolean callResult = processReceivedMessages(String.valueOf(uid), syncId, msgList, result.getIsEnd(), getProcessType(), listener, moduleName);
                    AmpTracker.commitSuccess("messageBox", "sync_receive_msg");
                    // Status moves to the server's end ID only after processing succeeds. On false
                    // the method returns early, so no follow-up sync is queued and the status is
                    // not touched.
                    if (callResult) {
                        updateSyncStatus(msgProcessStatus, network_end_sync_id, msgList);
                        AmpLog.logd(TAG, "syncMessage:invoke success call back over");
                    } else {
                        AmpLog.loge(TAG, "syncMessage:return false,so over callback");
                        return;
                    }

                // This is a separate try, so a failure while queuing the next task is only logged
                // and monitored. It is not reported as a process failure after the status was
                // already updated.
                try {
                    AmpLog.logd(TAG, "syncMessage:isend=", result.getIsEnd());
                    if (result.getIsEnd() == false) {
                        AmpLog.logd(TAG, "syncMessage:|not end do sync again.syncid=", network_end_sync_id);
                        // Because this is not the last batch, another sync is queued for the
                        // server-confirmed user with the same process type and module name.
                        MsgProcessThreadPool.getInstance().putSyncTask(network_user_id,-1,false,getProcessType(), true, moduleName);
                    } else {
                        // Monitor success is recorded only when the final batch arrives, not for
                        // intermediate ones.
                        MessageRecevieMonitor.success(moduleName);
                    }
                }catch (Exception e){
                    MessageRecevieMonitor.failTrace(moduleName, "3000", "3111", "syncMessage:success callResult:success but have some wrong:" + e.getMessage());
                    AmpLog.loge(TAG, "syncMessage:error|", e.getMessage());
                }
                AmpLog.logd(TAG, "syncMessage:end");
            }catch (Exception e){
                AmpLog.logThrowable(TAG, e, "syncMessage:success but have some wrong:");
                MessageRecevieMonitor.failTrace(moduleName, "3000", "3111", "syncMessage:success but have some wrong:" + e.getMessage());
                reportProcessFailure("syncMessage:success but have some wrong:" + e.getMessage(), 0, syncId, getProcessType(), listener, moduleName);
            }
        }else{
            // When a response exists, its message and code are used. With no response, the code is
            // 1101 and the message is a fixed placeholder.
            try {
                String errorMsg = "unkonwn error";
                if (response != null) {
                    errorMsg = response.getRetMsg();
                }
                AmpLog.loge(TAG, "syncMessage:Error|", errorMsg);
                AmpTracker.commitFail("amp", "syncMessage", "-4", errorMsg);
                MessageRecevieMonitor.failTrace(moduleName, "1000", response == null ? "1101" : response.getRetCode(), errorMsg);
                reportProcessFailure(errorMsg, uid, syncId, getProcessType(), listener, moduleName);
            } catch (Exception e) {
                AmpLog.loge(TAG, "syncMessage:error but have some wrong:", e.getMessage());
                MessageRecevieMonitor.failTrace(moduleName, "1000", "1101", "syncMessage:error but have some wrong:" + e.getMessage());
            }
        }
    }

    /**
     * This counts consecutive syncs that ended at the same server sync ID: a new ID resets the
     * count to 1, and a repeat adds 1. For example, end IDs 200, 200, 250 after a different stored
     * ID give counts 1, 2, 1. The comparison must happen before setLocalSyncId overwrites the old
     * ID.
     */
    private void updateSyncStatus(MsgProcessStatus msgProcessStatus, long newSyncId, List<AMPMessage> list) {
        if(msgProcessStatus.getLocalSyncId() != newSyncId){
            msgProcessStatus.setSyncNum(1);
        }else{
            msgProcessStatus.setSyncNum(msgProcessStatus.getSyncNum()+1);
        }
        msgProcessStatus.setLocalSyncId(newSyncId);
        // clear() runs after the ID and count are set. Then the retry count of each delivered
        // message is removed by its sync ID, skipping null messages and IDs.
        msgProcessStatus.clear();
        if (list != null) {
            for (AMPMessage msg : list) {
                if (msg != null && msg.getSyncId() != null) {
                    msgProcessStatus.removeRetryCount(msg.getSyncId());
                }
            }
        }
    }
}
