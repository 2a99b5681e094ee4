/*
 * Runs one group-message check against a shared status. It either skips the check because the
 * status counter has reached 2, or it resets the counter, buffers the message and hands it to the
 * check service with the callback listener from the user's AmpManager. Each outcome is reported to
 * MessageRecevieMonitor under the monitor id, which may be null.
 */
package com.taobao.tao.amp.core.msgprocessthread.tasks.check.imgroupmsg;

import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.core.msgprocessthread.status.MsgProcessStatus;
import com.taobao.tao.amp.core.msgprocessthread.tasks.MsgProcessTaskType;
import com.taobao.tao.amp.core.msgprocessthread.tasks.check.IMMessageCheckTask;
import com.taobao.tao.amp.monitor.MessageRecevieMonitor;
import com.taobao.tao.amp.service.MessageCheckService;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

public class IMGroupCheckTask extends IMMessageCheckTask {

    private static final String TAG = "amp_sdk:IMGroupCheckTask";

    private MsgProcessStatus processStatus;

    private MessageCheckService checkService;

    private long userId;

    private boolean verifyFlag = false;

    private String monitorId;

    static {
        ReportUtil.trackClassLoad(-728686655);
    }

    public IMGroupCheckTask(MsgProcessStatus status, MessageCheckService service, long uid,AMPMessage message,boolean verifyFlag) {
        this(status, service, uid, message, verifyFlag, null);
    }

    public IMGroupCheckTask(MsgProcessStatus status, MessageCheckService service, long uid, 
                            AMPMessage ampMessage, boolean verifyFlag, String monitorId) {
        this.processStatus = status;
        this.checkService = service;
        this.message = ampMessage;
        this.userId = uid;
        this.verifyFlag = verifyFlag;
        this.monitorId = monitorId;
    }

    @Override
	public int type() {
		// Reports type 4 (group sync), which is also the type passed on when dispatching.
		return MsgProcessTaskType.TYPE_GROUP_SYNC;
	}

    @Override
    public void execute() {

        // A missing status, service or message skips all work and records failure code 3107.
        if (processStatus != null && checkService != null && message != null) {
            try {
                // A counter of 2 or more means no check is needed: syncNum 3, for example, is
                // reset to 0 and the run ends as a success without a dispatch, while syncNum 1
                // falls through to a dispatch.
                if (2 <= processStatus.getSyncNum()) {
                    AmpLog.warn(TAG, "not need check");
                    processStatus.setSyncNum(0);
                    MessageRecevieMonitor.markStageSeven(monitorId,"not_need_sync");
                    MessageRecevieMonitor.success(monitorId);
                } else {
                    if (!TextUtils.isEmpty(String.valueOf(userId))) {
                        AmpLog.debug(TAG, "begin check");
                        processStatus.setSyncNum(0);
                        // The message is buffered in the shared status before the service is
                        // called, so the status holds it alongside the dispatch.
                        processStatus.addMessage(message);
                        checkService.dispatchMessage(userId, message,verifyFlag, AmpManager.getInstance(String.valueOf(userId)).getCheckService().getCallBackListener(),type(),monitorId);
                    } else {
                        MessageRecevieMonitor.failTrace(monitorId,"3000","3109","uid is null");
                    }
                }

                AmpLog.debug(TAG, "loop end");
            } catch (Exception e) {

                AmpLog.warn(TAG, "error=", e.getMessage());
                // Any exception from the status, monitor or dispatch calls is logged and traced
                // with code 3108 instead of escaping run.
                MessageRecevieMonitor.failTrace(monitorId,"3000","3108", e.getMessage());
            }

        } else {
            MessageRecevieMonitor.failTrace(monitorId,"3000","3107","mMsgProcessStatus or mService is null");
        }
    }

    @Override
    public void onCancel() {
        // A cancelled task still buffers its message in the status and is recorded as a success
        // rather than a failure.
        if (processStatus != null && message != null) {
                processStatus.addMessage(message);
            MessageRecevieMonitor.success(monitorId);
        } else {
            MessageRecevieMonitor.failTrace(monitorId,"3000","3107","mMsgProcessStatus or mService is null");
        }

    }
}
