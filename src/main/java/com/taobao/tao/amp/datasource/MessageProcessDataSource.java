/*
 * Base class for message processors. A subclass names its processing type, reports status for each
 * owner and stores received messages in handleReceivedMessage. processReceivedMessages calls that
 * store step first and then the success callback. reportProcessFailure logs the failure and passes
 * it to the callback.
 */
package com.taobao.tao.amp.datasource;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.core.msgprocessthread.status.MsgProcessStatus;
import com.taobao.tao.amp.listener.MessageProcessCallBackListener;
import com.taobao.tao.amp.monitor.MessageRecevieMonitor;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

import java.util.List;

public abstract class MessageProcessDataSource {
    private static final String TAG = "amp_sdk:MessageProcessDataSource";

    static {
        ReportUtil.by(1010458956);
    }

    /**
     * 获取处理线程类型
     */
    public abstract int getProcessType();

    /**
     * 获取处理状态
     */
    public abstract MsgProcessStatus getProcessStatus(String ownerId);

    /**
     * 处理消息，由子类实现
     */
    public abstract boolean handleReceivedMessage(String id, List<AMPMessage> messageList, boolean isPush, String serviceType);

    /**
     * 统一处理消息返回结果
     */
    protected boolean processReceivedMessages(String ownerId, long timeStamp, List<AMPMessage> messageList, boolean isPush,
                    int runnableType, MessageProcessCallBackListener processCallBackListener, String serviceType) {
        // An empty or null list returns false without calling the subclass or the listener.
        if (messageList == null || messageList.size() == 0) {
            return false;
        }
        if (!handleReceivedMessage(ownerId, messageList, isPush, serviceType)) {
            // A failed store is traced and returns false; the listener is not told.
            MessageRecevieMonitor.failTrace(serviceType, "4000", "4102", "write db fail");
            return false;
        }
        if (processCallBackListener != null) {
            // The listener's own return value becomes the result.
            return processCallBackListener.onMessageProcessSuccess(timeStamp, messageList, isPush, runnableType);
        }
        return true;
    }

    /**
     * 处理失败
     */
    protected void reportProcessFailure(String errorCode, long selfSeq, long localSeq, int runnableType,
                    MessageProcessCallBackListener processCallBackListener, String serviceType) {
        // selfSeq and localSeq are logged under the labels uid and syncId.
        AmpLog.log(TAG, "process fail: errorCode ", errorCode, " uid ", selfSeq, " syncId ", localSeq);
        if (processCallBackListener != null) {
            processCallBackListener.onMessageProcessFailed(errorCode, selfSeq, localSeq, runnableType);
        }
    }
}
