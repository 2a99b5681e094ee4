/*
 * Builds the sync ids that a check request must fetch, and copies messages that are already
 * available into the caller's output list. Remote changed messages at or below the local sync id
 * are reported only when they are missing locally, and higher ones raise the upper bound of the
 * range. Every locally changed message is reported. Each id in the gap is then taken from the
 * remote messages, or else from local storage, or else queued for the server, with a per-id retry
 * limit kept in the process status. A gap wider than MAX_CHECK_ID_RANGE returns only the range
 * bounds, with fakeSize set.
 */
package com.taobao.tao.amp.datasource.msgprocess.check;

import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.core.msgprocessthread.status.MsgProcessStatus;
import com.taobao.tao.amp.datasource.msgprocess.IMMsgProcessorDecorator;
import com.taobao.tao.amp.datasource.msgprocess.IMsgProcessor;
import com.taobao.tao.amp.db.model.ImMessage;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * IM消息check处理器<br>
 *
 */
public class IMMsgCheckProcessorDecorator extends IMMsgProcessorDecorator {
    private String TAG = "amp_sdk:IMMsgCheckProcessor";

    /**
     * 一次check最多查询条数
     */
    public static final int MAX_CHECK_ID_RANGE = 100;

    static {
        ReportUtil.by(895864605);
    }
    
    public IMMsgCheckProcessorDecorator(IMsgProcessor messageProcessor ){
        super( messageProcessor);
        TAG = "amp_sdk:IMsgProcessor";
    }

    /**
     * Changes both outReceivedMessages and the retry counts in status; cursor is used only for its
     * message type in local lookups.
     */
    public List<String> handleCheckIdList( AMPMessage cursor,
            List<AMPMessage> outReceivedMessages , MsgProcessStatus status , String uid ) {
        CheckIdListDO checkIdList = new CheckIdListDO();

        long localSyncId = status.getLocalSyncId();
        long maxSyncId = localSyncId;

        Map<Long, AMPMessage> remoteChangedAMPMessages = status.getSyncMessages();
        List<AMPMessage> localChangedAMPMessages = status.getLocalMessages();

        //筛选需要展示消息到reportedMessageList
        Set<Long> localSyncIdSet = remoteChangedAMPMessages.keySet();
        Iterator<Long> localSyncIdIterator = localSyncIdSet.iterator();
        Long localMsgSyncId = 0l;
        AMPMessage tmpAmpMessage = null;
        while(localSyncIdIterator.hasNext()){
            localMsgSyncId = localSyncIdIterator.next();
            if(localMsgSyncId == null ){
                continue;
            }
            // Ids at or below localSyncId were already covered by an earlier pass, so they are
            // re-reported only when absent locally. maxSyncId is raised only by remote map keys,
            // never by the cursor.
            if ( localMsgSyncId <= localSyncId ) {
                tmpAmpMessage = remoteChangedAMPMessages.get(localMsgSyncId);
                if (tmpAmpMessage == null) {
                    continue;
                }

                if(!AmpManager.getInstance(uid).getMsgService().hasMessage(tmpAmpMessage.getCode(), tmpAmpMessage.getType())) {
                    AmpLog.debug(TAG, "handleCheckIdList local missing, syncId=",tmpAmpMessage.getSyncId());
                    outReceivedMessages.add(tmpAmpMessage);
                } else {
                    AmpLog.debug(TAG, "handleCheckIdList local exist, syncId=",tmpAmpMessage.getSyncId());
                    continue;
                }
                
            } else if ( maxSyncId < localMsgSyncId ){
                maxSyncId = localMsgSyncId;
            }
        }


        // Local messages are added before the range check, so they are reported even when the
        // check degrades to bounds only.
        for ( AMPMessage localChangedItem : localChangedAMPMessages ) {
			outReceivedMessages.add(localChangedItem);
        }

        AmpLog.debug(TAG, "localSyncId: ", localSyncId , " | maxSyncId: " , maxSyncId);

        // The loop body runs once; the early return inside it skips the debug logging.
        do {
            //seq 领先于MaxChangedId,计算check范围因太大rangeOverLarge 而降级为sync
            boolean rangeOverLarge = (maxSyncId - localSyncId) > MAX_CHECK_ID_RANGE;
            if(rangeOverLarge) {
                checkIdList.fakeSize = MAX_CHECK_ID_RANGE;
                checkIdList.add(String.valueOf(localSyncId+1));
                checkIdList.add(String.valueOf(maxSyncId));
                return checkIdList;
            }
            
            for ( long id = localSyncId + 1 ; id <= maxSyncId ; id ++ ) {
            	
                // Remote ids above localSyncId were skipped by the first loop and are reported
                // here, in id order.
                if (remoteChangedAMPMessages.containsKey(id)){
					outReceivedMessages.add(remoteChangedAMPMessages.get(id));
					continue;
				}
                
                ImMessage imMsg = AmpManager.getInstance(uid).getMsgService()
                        .getMessage( id, cursor.getType() ); 
                if ( (imMsg != null)) {
                    outReceivedMessages.add(AmpSdkUtil.toAmpMessage(imMsg));
                    continue;
                }
                
                // Counts 0, 1 and 2 each let the id be queued, so an id is requested at most three
                // times before it is skipped on every later pass.
                int count = status.getRetryCount(id);
                if( count > 2 ){
                    continue; // default retry 2 times to get missings
                }
                
                status.incrementRetryCount(id);
                
                checkIdList.add(String.valueOf(id));
            }
        } while ( false );
        AmpLog.debug(TAG, "handleCheckIdList checkIdList= ", TextUtils.join(",", checkIdList));
        AmpLog.debug(TAG, "handleCheckIdList reportedMessageList= ", TextUtils.join("|||", outReceivedMessages));
        return checkIdList;
    }

}
