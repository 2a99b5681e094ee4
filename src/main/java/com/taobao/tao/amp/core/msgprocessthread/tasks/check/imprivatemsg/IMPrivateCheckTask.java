/*
 * Wraps one received private-chat message as a check task for the message process thread. execute
 * either skips the check when the status's sync count is two or more, or adds the message to the
 * status and hands it to the check service's dispatchMessage. Both branches reset the sync count
 * to zero. Every path reports to MessageRecevieMonitor under monitorId: first the task result,
 * then success or a failure trace. onCancel also adds the message to the status and then reports
 * success.
 */
package com.taobao.tao.amp.core.msgprocessthread.tasks.check.imprivatemsg;

import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.core.msgprocessthread.status.MsgProcessStatus;
import com.taobao.tao.amp.core.msgprocessthread.tasks.check.IMMessageCheckTask;
import com.taobao.tao.amp.monitor.MessageRecevieMonitor;
import com.taobao.tao.amp.service.MessageCheckService;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

/**
 * 私聊消息Check任务
 */
public class IMPrivateCheckTask extends IMMessageCheckTask {
    private static final String TAG = "amp_sdk:IMPrivateCheckTask";
    /**
     * Status holding the sync count and collecting messages; both execute and onCancel write to
     * it.
     */
    private MsgProcessStatus msgProcessStatus;
    private MessageCheckService messageService;
    private long userId;
    /**
     * Passed unchanged to dispatchMessage.
     */
    private boolean checkFlag = false;
    /**
     * Null when the five-argument constructor is used; every monitor call receives it as is.
     */
    private String monitorId;

    static {
        ReportUtil.by(-1821771775);
    }

    /**
     * Delegates to the full constructor with a null monitorId.
     */
    public IMPrivateCheckTask(MsgProcessStatus mMsgProcessStatus,
                              MessageCheckService messageService,
                              long userId,
                              AMPMessage message,
                              boolean checkFlag) {
        this(mMsgProcessStatus,messageService,userId,message,checkFlag,null);
    }

    public IMPrivateCheckTask(MsgProcessStatus mMsgProcessStatus,
                              MessageCheckService messageService,
                              long userId,
                              AMPMessage message,
                              boolean checkFlag,String monitorId) {
        this.msgProcessStatus = mMsgProcessStatus;
        this.messageService = messageService;
        this.message = message;
        this.userId = userId;
        this.checkFlag = checkFlag;
        this.monitorId = monitorId;
    }

    @Override
    public int type() {
        // Besides identifying the task, this value is passed to dispatchMessage as its type
        // argument.
        return 3;
    }

    /**
     * 执行任务
     */
    @Override
    public void execute() {
        // Recorded as not cancelled before the null guard, so even the guard's failure trace
        // follows a recorded result.
        MessageRecevieMonitor.recordTaskResult(monitorId, false);
        if(msgProcessStatus == null || messageService == null || message == null){
            MessageRecevieMonitor.failTrace(monitorId, "3000",
                    "3107", "mMsgProcessStatus or mService is null");
            return;
        }

        try {

            // A count of two or more skips the check: syncNum 3 resets to 0 and is reported as
            // success with marker not_need_sync, while syncNum 1 falls through to dispatch.
            if (2 <= msgProcessStatus.getSyncNum()) {
                //不需要check数据
                AmpLog.error(TAG, "not need check");

                msgProcessStatus.setSyncNum(0);
                MessageRecevieMonitor.markStageSeven(monitorId, "not_need_sync");
                MessageRecevieMonitor.success(monitorId);
            } else if(!TextUtils.isEmpty(String.valueOf(userId))) {
                AmpLog.debug(TAG, "begin check");
                // The count is reset on this branch too, so both branches leave syncNum at 0.
                msgProcessStatus.setSyncNum(0);
                //check
                msgProcessStatus.addMessage(message);
                // The callback listener comes from the AmpManager instance keyed by the user id as
                // a string.
                messageService.dispatchMessage(userId, message, checkFlag,
                        AmpManager.getInstance(String.valueOf(userId)).getCheckService().getCallBackListener(),
                        type(),monitorId);
            }else {
                MessageRecevieMonitor.failTrace(monitorId, "3000",
                        "3109", "uid is null");
            }
            AmpLog.debug(TAG, "loop end");
        } catch (Exception e) {
            AmpLog.error(TAG, "error=", e);
            MessageRecevieMonitor.failTrace(monitorId, "3000",
                    "3108", e.getMessage());
        }
    }

    @Override
    public void onCancel() {
        // Recorded as cancelled, unlike execute.
        MessageRecevieMonitor.recordTaskResult(monitorId, true);
        if(msgProcessStatus == null || message == null){
            MessageRecevieMonitor.failTrace(monitorId, "3000",
                    "3107", "mMsgProcessStatus or mService is null");
            return;
        }
        // A cancelled task still adds its message to the status before reporting success.
        msgProcessStatus.addMessage(message);
        MessageRecevieMonitor.success(monitorId);
    }
}
