/*
 * Builds the sync task for a message type: type 1 gives a private-chat sync task and type 2 a
 * group sync task. Each receives the process status that MsgProcessStatusFactory returns for that
 * type and the user id as a string, plus the service, ids, forceFlag and monitorId unchanged. Any
 * other type yields null, so callers must check the result.
 */
package com.taobao.tao.amp.core.msgprocessthread.tasks.sync;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.core.msgprocessthread.status.MsgProcessStatusFactory;
import com.taobao.tao.amp.core.msgprocessthread.tasks.MsgProcessTask;
import com.taobao.tao.amp.core.msgprocessthread.tasks.sync.imgroupmsg.IMGroupSyncTask;
import com.taobao.tao.amp.core.msgprocessthread.tasks.sync.imprivatemsg.IMPrivateSyncTask;
import com.taobao.tao.amp.service.MessageSyncService;
import com.taobao.tao.amp.utils.AmpLog;

/**
 * 同步消息任务工厂
 */
public class SyncTaskFactory {
    private static final String TAG = "amp_sdk:SyncTaskFactory";

    static {
        ReportUtil.by(106601353);
    }

    public static MsgProcessTask createTask(int type, MessageSyncService service, long userId, long syncId, boolean forceFlag){
        // Same as the full overload with a null monitorId.
        return createTask(type,service,userId,syncId,forceFlag,null);
    }

    public static MsgProcessTask createTask(int type, MessageSyncService service, long userId, long syncId, boolean forceFlag,String monitorId){
        AmpLog.debug(TAG, "createSyncTask type= ", type);
        // No default case; an unmatched type falls through to the null return.
        switch (type){
            case 1:
                return new IMPrivateSyncTask(MsgProcessStatusFactory.getProcessStatus(type,String.valueOf(userId)),
                        service,userId,syncId,forceFlag,monitorId);
            case 2:
                return new IMGroupSyncTask(MsgProcessStatusFactory.getProcessStatus(type,String.valueOf(userId)),
                        service,userId,syncId,forceFlag,monitorId);
        }
        return null;
    }
}
