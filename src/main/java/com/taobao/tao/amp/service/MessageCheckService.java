/*
 * Routes messages to private or group checking. checkMessage picks the kind by message type and
 * queues a check task on the shared MsgProcessThreadPool, while dispatchMessage runs a check
 * directly on the matching data source, chosen by channel id 3 or 4. The same numbers tag private
 * and group work on both paths, so they must stay in step. receiveMessage adds a null-owner guard
 * in front of checkMessage. The stored callback listener is only held and returned here;
 * dispatchMessage takes its own listener argument.
 */
package com.taobao.tao.amp.service;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.AmpContext;
import com.taobao.tao.amp.core.msgprocessthread.MsgProcessThreadPool;
import com.taobao.tao.amp.datasource.msgprocess.check.MessageGroupCheckDataSource;
import com.taobao.tao.amp.datasource.msgprocess.check.MessagePrivateCheckDataSource;
import com.taobao.tao.amp.listener.MessageProcessCallBackListener;
import com.taobao.wireless.amp.im.api.enu.MessageType;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

/**
 * message check service
 */
public class MessageCheckService {

    /**
     * TAG
     */
    private static final String TAG="amp_sdk:MessageCheckService";
    
    /**
     * context
     */
    private  AmpContext ampContext;
    /**
     * MessageProcessCallBackListener
     */
    private MessageProcessCallBackListener callBackListener;

    /**
     * data source
     */
    private MessagePrivateCheckDataSource privateCheckDataSource = new MessagePrivateCheckDataSource();
    /**
     * group data source
     */
    private MessageGroupCheckDataSource groupCheckDataSource = new MessageGroupCheckDataSource();

    static {
        ReportUtil.by(-1215684497);
    }

    /**
     * @param ampContext
     */
    public MessageCheckService(AmpContext ampContext){
        this.ampContext = ampContext;
    }

    public MessageProcessCallBackListener getCallBackListener() {
		return callBackListener;
	}

	public void setCallBackListener(MessageProcessCallBackListener callBackListener) {
		this.callBackListener = callBackListener;
	}

	/**
     * checkMessage
     * @param ownerId
     * @param AMPMessage
     * @param isInvalidate
     */
    public void checkMessage(long  ownerId ,AMPMessage AMPMessage, boolean isInvalidate){
        // Same as the uuid overload, with a null uuid.
        checkMessage(ownerId, AMPMessage,isInvalidate,null);
    }

    /**
     * A null message returns at once. A message whose type is neither the user code nor the group
     * code queues nothing, and a null type also matches neither branch.
     */
    public void checkMessage(long ownerId, AMPMessage AMPMessage, boolean isInvalidate, String uuid) {
        if(AMPMessage == null){
            return;
        }

        // 3: private check task, 4: group check task
        if(MessageType.user.code().equals(AMPMessage.getType())){

            MsgProcessThreadPool.getInstance().putCheckTask(ownerId, AMPMessage, isInvalidate, 3,uuid);

        }else if(MessageType.group.code().equals(AMPMessage.getType())){

            MsgProcessThreadPool.getInstance().putCheckTask(ownerId, AMPMessage, isInvalidate, 4,uuid);
        }
        
    	}

    /**
     * check message
     * @param ownerId
     * @param AMPMessage
     * @param isInvalidate
     * @param callBackListener
     * @param channelId
     */
    public void dispatchMessage(long ownerId, AMPMessage AMPMessage, boolean isInvalidate, MessageProcessCallBackListener callBackListener, int channelId) {
        // Passes a null uuid to the full overload.
        dispatchMessage(ownerId, AMPMessage, isInvalidate, callBackListener, channelId, null);
    }

    public void dispatchMessage(long ownerId, AMPMessage AMPMessage, boolean isInvalidate, MessageProcessCallBackListener callBackListener, int channelId, String uuid) {
        // A channel id other than 4 or 3 checks nothing; for example, channelId 5 returns without
        // calling either data source.
        if (4 == channelId) {
            groupCheckDataSource.checkMessageWithSource(ownerId, AMPMessage, isInvalidate, callBackListener, uuid);
        } else if (3 == channelId) {
            privateCheckDataSource.checkMessageWithSource(ownerId, AMPMessage, isInvalidate, callBackListener, uuid);
        }
    }

    /**
     * A message that arrived on the long connection, checked as {@link #checkMessage(long, AMPMessage,
     * boolean, String)} does. A null owner id drops it.
     */
    public void receiveMessage(Long ownerId, AMPMessage message, boolean isInvalidate, String uuid) {
        // Returning here avoids unboxing a null ownerId into the long parameter, which would throw
        // a NullPointerException.
        if (ownerId == null) {
            return;
        }
        checkMessage(ownerId, message, isInvalidate, uuid);
    }
}
