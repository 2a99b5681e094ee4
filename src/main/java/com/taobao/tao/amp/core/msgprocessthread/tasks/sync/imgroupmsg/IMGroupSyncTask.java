/*
 * Group-chat sync task for the message process thread. execute decides from the status's sync
 * count and local sync id whether a sync is needed. If so it resets the count and asks
 * MessageSyncService to sync from the local sync id, with the params provider's biz code,
 * forceFlag, the sync listener of the manager keyed by the user id, type 2 and monitorId.
 * Otherwise it resets the count and reports success. onCancel marks the task cancelled and reports
 * success after the base cancel handling.
 */
package com.taobao.tao.amp.core.msgprocessthread.tasks.sync.imgroupmsg;

import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.core.msgprocessthread.status.MsgProcessStatus;
import com.taobao.tao.amp.core.msgprocessthread.tasks.MsgProcessTask;
import com.taobao.tao.amp.monitor.MessageRecevieMonitor;
import com.taobao.tao.amp.service.MessageSyncService;
import com.taobao.tao.amp.utils.AmpLog;

/**
 * 群消息同步任务
 */
public class IMGroupSyncTask extends MsgProcessTask {
    private String TAG = "amp_sdk:IMGroupSyncTask";
    private MsgProcessStatus msgProcessStatus;
    private MessageSyncService syncService;
    /**
     * Defaults to -1; any negative value turns off the comparison with the local sync id in
     * execute.
     */
    private long inputSyncId = -1;
    private boolean forceFlag = false;
    private long userId;
    private String monitorId;

    static {
        ReportUtil.by(1274776179);
    }

    public IMGroupSyncTask(MsgProcessStatus status, MessageSyncService service, long userId, long inputSyncId, boolean forceFlag){
        this(status,service,userId,inputSyncId,forceFlag,null);
    }

    public IMGroupSyncTask(MsgProcessStatus status, MessageSyncService service, long userId, long inputSyncId, boolean forceFlag,String monitorId){
        this.msgProcessStatus = status;
        this.syncService = service;
        this.inputSyncId = inputSyncId;
        this.userId = userId;
        this.forceFlag = forceFlag;
        this.monitorId = monitorId;
    }

    @Override
    public int type() {
        // Same value that SyncTaskFactory maps to this class, and passed on to sync.
        return 2;
    }
    @Override
    public void execute() {
        // Marked as not cancelled before the null guard runs.
        MessageRecevieMonitor.recordTaskResult(monitorId, false);
        if(msgProcessStatus == null || syncService == null){
            MessageRecevieMonitor.failTrace(monitorId, "3000",
                    "3107", "mMsgProcessStatus or mService is null");
            return;
        }
        //执行
        try {
            AmpLog.debug(TAG, "syncNum=", msgProcessStatus.getSyncNum(), ", localSyncId=", msgProcessStatus.getLocalSyncId(), ", input syncId=", inputSyncId);
            // Skip when the count is two or more, or when the input id is between 0 and the local
            // id: input 5 with local 7 skips, input 9 with local 7 syncs, input -1 leaves only the
            // count to decide.
            if (2 <= msgProcessStatus.getSyncNum() ||
                    (inputSyncId >= 0 && inputSyncId <= msgProcessStatus.getLocalSyncId())) {
                //不需要同步
                AmpLog.error(TAG, "not need sync");

                msgProcessStatus.setSyncNum(0);
                MessageRecevieMonitor.markStageSeven(monitorId, "not_need_sync");
                MessageRecevieMonitor.success(monitorId);
            } else if(!TextUtils.isEmpty(String.valueOf(userId))){
                AmpLog.debug(TAG, "begin sync");
                msgProcessStatus.setSyncNum(0);
                // The sync starts from the stored local sync id, not from inputSyncId; the two
                // null arguments are passed as is.
                syncService.sync(AmpManager.getParamsProvider().getBizCode(), userId, msgProcessStatus.getLocalSyncId(), null, null, forceFlag,
                        AmpManager.getInstance(String.valueOf(userId)).getSyncService().getSyncListener(),type(),monitorId);
            }else {
                MessageRecevieMonitor.failTrace(monitorId, "3000",
                        "3109", "uid is null");
            }
            AmpLog.debug(TAG, "loop end");
        } catch (Exception e) {
            // Only the exception message is logged and traced; the exception is not rethrown.
            AmpLog.error(TAG, "error=", e.getMessage());
            MessageRecevieMonitor.failTrace(monitorId, "3000",
                    "3108", e.getMessage());
        }
    }
    @Override
    public void onCancel() {
        MessageRecevieMonitor.recordTaskResult(monitorId, true);
        // Base cancel handling runs between the cancelled record and the success report.
        super.onCancel();
        MessageRecevieMonitor.success(monitorId);
    }
}
