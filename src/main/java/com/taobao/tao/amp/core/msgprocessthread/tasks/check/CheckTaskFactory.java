/*
 * Builds the check task for a task type and wires it to the shared status that the status factory
 * returns for the user id as text. Only the two sync types yield a task, private or group. The two
 * check types and any other value give null, so callers must test the result before running it.
 */
package com.taobao.tao.amp.core.msgprocessthread.tasks.check;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.core.msgprocessthread.status.MsgProcessStatusFactory;
import com.taobao.tao.amp.core.msgprocessthread.tasks.MsgProcessTask;
import com.taobao.tao.amp.core.msgprocessthread.tasks.MsgProcessTaskType;
import com.taobao.tao.amp.core.msgprocessthread.tasks.check.imgroupmsg.IMGroupCheckTask;
import com.taobao.tao.amp.core.msgprocessthread.tasks.check.imprivatemsg.IMPrivateCheckTask;
import com.taobao.tao.amp.service.MessageCheckService;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

public class CheckTaskFactory {
    private static final String TAG = "amp_sdk:CheckTaskFactory";

    static {
        ReportUtil.trackClassLoad(-121281513);
    }

    public static MsgProcessTask createCheckTask(int type,MessageCheckService mService,long uid, final AMPMessage message,boolean verifyFlag) {
        // This shorter overload passes a null monitor id.
        return createCheckTask(type, mService, uid, message, verifyFlag, null);
    }

    public static MsgProcessTask createCheckTask(int type, MessageCheckService mService, long uid,
                                                 final AMPMessage message, boolean verifyFlag, String monitorId) {
        AmpLog.debug(TAG, "createCheckTask type= ", type);

        switch (type) {
            case MsgProcessTaskType.TYPE_PRIVATE_CHECK:
            	 return null;
            case MsgProcessTaskType.TYPE_PRIVATE_SYNC:
                // Type 3 goes to the status factory, so the task shares the private status cached
                // for this uid; uid 42, for example, uses the instance tagged "42".
                return new IMPrivateCheckTask(MsgProcessStatusFactory.getProcessStatus(type, String.valueOf(uid)), mService,uid, message,verifyFlag, monitorId);

            case MsgProcessTaskType.TYPE_GROUP_CHECK:
            	 return null;
            case MsgProcessTaskType.TYPE_GROUP_SYNC:
                return new IMGroupCheckTask(MsgProcessStatusFactory.getProcessStatus(type, String.valueOf(uid)), mService, uid, message,verifyFlag, monitorId);

            default:
                return null;
        }
    }

}
