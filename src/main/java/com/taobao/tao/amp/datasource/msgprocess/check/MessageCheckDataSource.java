/*
 * Runs the message check flow. It asks the subclass for the ids to check and for the messages it
 * already holds. It then does one of three things: requests the missing ids from the server, hands
 * off to a sync task when the range is too large, or processes the held messages directly. Server
 * results are merged with the pending sync and local messages in the process status and passed to
 * processReceivedMessages. On success updateSyncStatus moves the local sync id forward, adjusts
 * the sync count and clears retry counts. Failures go to reportProcessFailure or to the receive
 * monitor.
 */
package com.taobao.tao.amp.datasource.msgprocess.check;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.core.msgprocessthread.MsgProcessThreadPool;
import com.taobao.tao.amp.core.msgprocessthread.status.MsgProcessStatus;
import com.taobao.tao.amp.datasource.MessageProcessDataSource;
import com.taobao.tao.amp.event.AmpEventPostHelper;
import com.taobao.tao.amp.event.AmpTestCaseEvent;
import com.taobao.tao.amp.listener.MessageProcessCallBackListener;
import com.taobao.tao.amp.monitor.MessageRecevieMonitor;
import com.taobao.tao.amp.remote.business.CheckMessageBusiness;
import com.taobao.tao.amp.remote.mtop.ampcheck.MtopTaobaoAmpImCheckResponse;
import com.taobao.tao.amp.remote.mtop.ampcheck.MtopTaobaoAmpImCheckResponseData;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpTracker;
import com.taobao.wireless.amp.im.api.model.AMPMessage;
import com.taobao.wireless.amp.im.api.util.AMPMessageUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopConvert;

/**
 * 开始check流程
 *
 */
public abstract class MessageCheckDataSource extends MessageProcessDataSource {

    protected static final String TAG = "amp_sdk:MessageCheckDataSource";
    
    /**
     * One instance is created per data source and used for every check request it sends.
     */
    protected CheckMessageBusiness checkMessageBusiness = new CheckMessageBusiness() ;

    static {
        ReportUtil.by(-383378417);
    }


    /**
     * 开始check
     *
     * @param uid                          长ID
     * @param ampMessage                        游标设定
     * @param needShowLoginDialogIfSessionIsInvalid
     */
    public void checkMessage(long uid, AMPMessage ampMessage, boolean needShowLoginDialogIfSessionIsInvalid ,
            MessageProcessCallBackListener callBackListener) {
        // Runs the same flow with no source label.
        checkMessageWithSource(uid, ampMessage, needShowLoginDialogIfSessionIsInvalid, callBackListener, null);
    }

    /**
     * 开始check
     *
     * @param uid                          长ID
     * @param ampMessage                        游标设定
     * @param needShowLoginDialogIfSessionIsInvalid
     */
    public void checkMessageWithSource(long uid, AMPMessage ampMessage, boolean needShowLoginDialogIfSessionIsInvalid ,
                                       MessageProcessCallBackListener callBackListener, String source) {
        AmpLog.debug(TAG, "start checkMessage;uid=", uid, ";ampMessage=", ampMessage, ";showLoginUI=", needShowLoginDialogIfSessionIsInvalid, ";processType=", getProcessType());
        
    	// Tracking runs before the null check, so a null cursor is still counted as a check
    	// attempt.
    	Properties extraInfo = new Properties();
    	extraInfo.put("syncId", ampMessage == null ? "null" : ampMessage.getSyncId() == null?"null":ampMessage.getSyncId());
    	extraInfo.put("uid", uid);
    	AmpTracker.commitEvent("checkMessage",extraInfo);
    	AmpTracker.commitCounter("amp", "checkMessage", null,1.0);
                
        if(ampMessage==null){
        	AmpLog.error(TAG, "checkMessage cursor ampMessage is null");
            reportProcessFailure("cursor ampMessage is null",0,-1,getProcessType() , callBackListener, source);
            return;
        }
        List<AMPMessage> reportedMessageList = new ArrayList<AMPMessage>();
        // getCheckIdList also fills reportedMessageList, which the branches below depend on.
        List<String> checkIdList = getCheckIdList(ampMessage, reportedMessageList , String.valueOf(uid) );
        AmpLog.debug(TAG, "checkMessage checkIdList size=", checkIdList == null ? "null" :checkIdList.size(),"reportedMsgList size=",reportedMessageList.size());
        /*
        Check-Point 1.
        需要补齐的数据大于最大范围，则超出部分直接走sync流程即可了 
        */
        boolean checkOverLimit = false;
        int fakeSize = 0;
        // Only a CheckIdListDO can start a server check; any other list type falls through to the
        // direct-processing branches whatever it contains. Any non-empty list sets checkOverLimit,
        // not only one that is over the limit.
        if(checkIdList instanceof CheckIdListDO){
            CheckIdListDO ie = (CheckIdListDO)checkIdList;
            checkOverLimit = ie.size() > 0 || ie.fakeSize > 0;
            fakeSize = ie.fakeSize;
        }
        
        if(checkOverLimit){

            //通知业务可能的漏消息,同时若出现连续消息丢失,可以帮助排查
            AmpEventPostHelper.postTestCase(AmpTestCaseEvent.TestCaseType.MESSAGE_CHECK_OCCURED,(checkIdList.size() < 100 && fakeSize < 100 ? "check size="+checkIdList.size() : "check degrade to sync")+" | startId="+checkIdList.get(0)+" | endId="+checkIdList.get(checkIdList.size() - 1),String.valueOf(uid));
            // Example: 40 ids with fakeSize 0 go to the server, while the two-element bounds list
            // with fakeSize 100 starts a sync task instead.
            if (checkIdList.size() < 100 && fakeSize < 100) {
	            // This is read before the request, so failure reports and the processing start id
	            // use the sync id from before the check.
	            long localSyncId = getProcessStatus(String.valueOf(uid)).getLocalSyncId();
	            MtopResponse mtopResponse = checkMessageBusiness.checkMessages(checkIdList , getProcessType(), needShowLoginDialogIfSessionIsInvalid, String.valueOf(uid));
	            // The block runs once; each break jumps straight to its end.
	            do {
	            	
	                if(mtopResponse==null || !mtopResponse.isApiSuccess()){
	                    try {
	                    	
	                    	// A null response is reported with a fixed message, since there is no
	                    	// ret message to read.
	                    	String errorMessage = mtopResponse == null ? "unkonwn error" : mtopResponse.getRetMsg();
	                    	AmpLog.error(TAG, "checkMessage:Error|", errorMessage);
	                    	AmpTracker.commitFail("amp", "checkMessage", "-4", errorMessage);
	                    	
	                        reportProcessFailure(errorMessage,uid,localSyncId,getProcessType() , callBackListener, source);
	                    } catch (Exception e) {
	                    	AmpLog.error(TAG, "checkMessage:error but have some wrong:",e.getMessage());
	                    }
	                    
	                	break;
	                }
	                try{
	                	AmpLog.debug(TAG, "checkMessage:Success|", mtopResponse.getRetMsg());
	
	                    // 成功则执行，只有返回数据的uid与当前uid一致才做操作
	                    MtopTaobaoAmpImCheckResponse resData = (MtopTaobaoAmpImCheckResponse) MtopConvert.jsonToOutputDO(mtopResponse.getBytedata(), MtopTaobaoAmpImCheckResponse.class);
	                    if(null != resData ) {
	                        MtopTaobaoAmpImCheckResponseData data = resData.getData();
	
	                        MsgProcessStatus msgProcessStatus = getProcessStatus(String.valueOf(uid));
	
	                        // Even a successful call counts as a failure when no user id or no
	                        // messages come back.
	                        if(data==null || data.getUserId() == null || data.getMsgMap() == null || data.getMsgMap().size() == 0) {
	                        	AmpLog.error(TAG, "checkMessage:result or data is null");
	                        	
	                        	AmpTracker.commitFail("messageBox","check_receive_msg","-5","check成功,response or data is null");
	                            reportProcessFailure("check成功,response is null",uid,localSyncId,getProcessType() , callBackListener, source);
	                            break;
	                        }
	
	                        //数据进行校验uid
	                        long dataUserId = data.getUserId();
	                        // On a mismatch the failure is reported with the returned user id
	                        // rather than the requesting uid.
	                        if( dataUserId != uid ){
	                        	AmpLog.error(TAG, "checkMessage:Sucess|user change,Abandonment data");
	                        	
	                        	AmpTracker.commitFail("messageBox","check_receive_msg","-2","数据归属不正确");
	                            reportProcessFailure("数据归属不正确",dataUserId,localSyncId,getProcessType() , callBackListener, source);
	                            break;
	                        }
	
	                        Map<String , Map<String , Object>> changedMsgs = data.getMsgMap();
	
	                        List<AMPMessage> receivedMessageList = new ArrayList<AMPMessage>();
	
	                        AmpLog.debug(TAG, "checkMessage:data size=" ,changedMsgs.size());
	                        
	                        long maxSyncId = ampMessage.getSyncId()==null ? 0 : ampMessage.getSyncId().longValue();
	                        long minSyncId = localSyncId;



	                        //第一步 ：合并机制，先将差异结果填充到receiveMessageList，然后合并reportedMessageList到最终结果集
	                        Iterator<Map.Entry<String, Map<String, Object>>> iter = changedMsgs.entrySet().iterator();
	                        while (iter.hasNext()) {
	                            Map.Entry<String, Map<String, Object>> entry = iter.next();
	                            if(entry.getValue() == null || entry.getValue().isEmpty()){
	                                continue;
	                            }

	                            // Map entries with no value or that cannot be converted are
	                            // skipped and do not count as fetched.
	                            AMPMessage item = AMPMessageUtil.fromMap(entry.getValue());
	                            if ( item == null ){
	                                continue;
	                            }

	                            // minSyncId tracks the lowest returned sync id. Example: with
	                            // localSyncId 50 and a lowest returned id of 47, the duplicate
	                            // counter below records 3.
	                            minSyncId = item.getSyncId()==null ? minSyncId : (minSyncId < item.getSyncId() ? minSyncId : item.getSyncId());
	                            maxSyncId = item.getSyncId()==null ? maxSyncId : (maxSyncId > item.getSyncId() ? maxSyncId : item.getSyncId());
	                            if ( item != null ){
	                                receivedMessageList.add(item);
	                                AmpLog.debug(TAG, "checkMessage:",receivedMessageList.size(),":item=" , item);                              
	                            }
	                        }

	                        AmpLog.debug(TAG, "checkMessage:invoke success call back");
	                        
	                        //通知掉到小于当前SyncId的内容
	                        if(minSyncId < localSyncId){
	                        	AmpTracker.commitCounter("messageBox", "duplicateMessageFromCheck", null,localSyncId-minSyncId);
	                        }
	                        AmpTracker.commitSuccess("amp", "checkMessage");

	                    	int hasFetchedCnt = receivedMessageList.size();
	                        // Example: 5 ids requested and 3 messages returned are logged and
	                        // counted as 2 lost.
	                        if(checkIdList.size() > hasFetchedCnt){
	                        	Properties tmpExtra = new Properties();
	                        	tmpExtra.put("syncid", localSyncId);
	                        	tmpExtra.put("remoteSyncId", ampMessage.getSyncId()== null ? "null" :ampMessage.getSyncId());
	                        	tmpExtra.put("requestIdSize", checkIdList.size());
	                        	tmpExtra.put("resultDataSize", hasFetchedCnt);
	                        	tmpExtra.put("lost", checkIdList.size() - hasFetchedCnt);
	                        	
	                        	AmpTracker.commitEvent("checkLostMessage"
	                        			,tmpExtra); 
	                        	
	                        	AmpLog.error(TAG, "checkMessage:lostmessage size=",""+(checkIdList.size() - hasFetchedCnt),";syncid=",""+localSyncId,";remoteSyncid=",""+ampMessage.getSyncId(),";requestIdSize=",checkIdList.size(),";resultDataSize=",hasFetchedCnt);
	                        	AmpTracker.commitCounter("amp", "checkLostMessage", null,(double)(checkIdList.size() - hasFetchedCnt));
	                        }

	                        //第二步 ：更新SyncStatus
	                        minSyncId = localSyncId;

	                        AmpLog.debug(TAG, "checkMessage:update syncstatus");
	                        // Pending sync messages and local messages held in the status are
	                        // merged after the lost-message count, so that count covers only
	                        // server results.
	                        if ( msgProcessStatus.getSyncMessages() != null ) {
	                            receivedMessageList.addAll(msgProcessStatus.getSyncMessages().values());

	                        }
	                        if ( msgProcessStatus.getLocalMessages() != null ){
	                        	receivedMessageList.addAll(msgProcessStatus.getLocalMessages());
	                        }
	                        
	                        // The merged list is processed with the start id taken from before the
	                        // check.
	                        boolean success = processReceivedMessages(String.valueOf(uid),minSyncId,receivedMessageList,true ,getProcessType(), callBackListener, source);

	                        AmpTracker.commitSuccess("messageBox","check_receive_msg");

	                        // The status moves forward only when processing succeeds and the
	                        // cursor carries a sync id; otherwise only an error is logged and no
	                        // failure is reported here.
	                        if(success && ampMessage.getSyncId()!=null){
	                            updateSyncStatus(msgProcessStatus, ampMessage.getSyncId().longValue() , receivedMessageList);

	                            MessageRecevieMonitor.success(source);
	                            
	                            AmpLog.debug(TAG, "checkMessage:invoke success call back over");
	                        }else{
	                        	AmpLog.error(TAG, "checkMessage:return false,so over callback");
	                        	break;
	                        }
	                    }else{
	                    	AmpLog.debug(TAG, "checkMessage:Sucess|data is null");
	                    	
	                        AmpTracker.commitFail("messageBox","check_receive_msg","-3","check成功但是没有数据返回");
	                        // A response that could not be parsed is reported as a failure, and
	                        // the block then runs on to its closing log.
	                        reportProcessFailure("check成功但是没有数据返回",uid,localSyncId,getProcessType() , callBackListener, source);
	
	                    }
	                    AmpLog.debug(TAG, "checkMessage:end");
	
	                }catch(Exception e){
	                	AmpLog.i(TAG,e, "checkMessage:success but have some wrong:");
	                    // Any exception during parsing or processing is reported with uid 0.
	                    reportProcessFailure("syncMessage:success but have some wrong:"+e.getMessage() ,0,localSyncId,getProcessType() , callBackListener, source);
	                    break;
	                }
	            } while (false);
            } else {
            	AmpLog.debug(TAG, "checkMessage: missing checkId larger than 100,so degrade to sync task. syncid=",getProcessStatus(String.valueOf(uid)).getLocalSyncId());
                
                // Process type 4 maps to sync task type 2, and every other type maps to 1; no
                // callback is invoked on this path.
                int taskType = getProcessType() == 4 ? 2 : 1;
                MsgProcessThreadPool.getInstance().putSyncTask(uid, -1, false, taskType, true);
            }
        } else if (reportedMessageList.size() <= 0) {
            AmpLog.debug(TAG, "checkMessage discard message: ", ampMessage);
            MessageRecevieMonitor.success(source);
        } else if (reportedMessageList.get(0).getSyncId() != null && processReceivedMessages(String.valueOf(uid), reportedMessageList.get(0).getSyncId(), reportedMessageList ,true ,  getProcessType(), callBackListener,source)) {

            MsgProcessStatus msgProcessStatus = getProcessStatus(String.valueOf(uid));

            if (ampMessage.getSyncId() != null) {
                updateSyncStatus(msgProcessStatus, ampMessage.getSyncId().longValue(), reportedMessageList);
            }
            MessageRecevieMonitor.success(source);
        } else {
            MessageRecevieMonitor.failTrace(source, "4000", "4101", "syncId=" + (reportedMessageList.get(0).getSyncId() == null ? "" : (long)reportedMessageList.get(0).getSyncId()) + "size:" + reportedMessageList.size());
        }
    }

    /**
     * syncNum resets to 1 when the local id differs from newSyncId and otherwise increments; that
     * comparison uses the cursor's id, not the final maximum. The new local id is the largest of
     * newSyncId and the pending sync message ids. Example: local 10, newSyncId 12 and a pending id
     * 13 give local 13 and syncNum 1. Retry counts are then removed for every processed message
     * that has a sync id.
     */
    private void updateSyncStatus(MsgProcessStatus msgProcessStatus, long newSyncId , List<AMPMessage> list ){

        //更新syncNum，用户check和sync相关
        if(msgProcessStatus.getLocalSyncId() != newSyncId){
            msgProcessStatus.setSyncNum(1);
        }else{
            msgProcessStatus.setSyncNum(msgProcessStatus.getSyncNum() + 1);
        }

        //记录当前最新的synckey
        for( AMPMessage item : msgProcessStatus.getSyncMessages().values()){
            if(item.getSyncId() != null && newSyncId < item.getSyncId())
                newSyncId = item.getSyncId();
        }

        msgProcessStatus.setLocalSyncId(newSyncId);
        msgProcessStatus.clear();
        
        if( list != null )
            for( AMPMessage item : list ){
                if(item == null || item.getSyncId() == null){
                    continue;
                }
                // 移除重试次数
                msgProcessStatus.removeRetryCount(item.getSyncId());
            }
    }

    /**
     * 获取check列表的所有ID，一般为SyncID
     */
    public abstract List<String> getCheckIdList( AMPMessage ampMessage , List<AMPMessage> reportedMsgList , String userId );
}
