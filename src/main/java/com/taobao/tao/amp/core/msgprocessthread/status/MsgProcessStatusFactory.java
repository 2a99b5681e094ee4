/*
 * Hands out the shared status object for a task type. Types 1 and 3 share one private-message
 * instance, types 2 and 4 share one group-message instance, and any other type gets null. The
 * method is synchronized, so concurrent callers see the same cached instance.
 */
package com.taobao.tao.amp.core.msgprocessthread.status;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.core.msgprocessthread.status.imgroupmsg.IMGroupMsgStatus;
import com.taobao.tao.amp.core.msgprocessthread.status.imprivatemsg.IMPrivateMsgStatus;
import com.taobao.tao.amp.core.msgprocessthread.tasks.MsgProcessTaskType;
import com.taobao.tao.amp.utils.AmpLog;

public class MsgProcessStatusFactory {
    private static final String TAG = "amp_sdk:MsgProcessStatusFactory";

    private static IMPrivateMsgStatus privateStatus = null;

    private static IMGroupMsgStatus groupStatus = null;

    static {
        ReportUtil.trackClassLoad(510237823);
    }

    public static synchronized MsgProcessStatus getProcessStatus(int type, String ownerId) {
        AmpLog.debug(TAG, "getProcessStatus type= ", type);
        switch (type) {
            case MsgProcessTaskType.TYPE_PRIVATE_CHECK:
            case MsgProcessTaskType.TYPE_PRIVATE_SYNC:
                // A different owner id replaces the cached instance, which drops its buffered
                // messages and retry counts and reloads the stored sync id for the new owner; for
                // example, owner "7" after "42" builds a fresh object.
                if (privateStatus == null || privateStatus.getTag() == null || !privateStatus.getTag().equals(ownerId)) {
                    AmpLog.debug(TAG, "getProcessStatus private new instance");
                    privateStatus = new IMPrivateMsgStatus(ownerId);
                }
                return privateStatus;

            case MsgProcessTaskType.TYPE_GROUP_CHECK:
            case MsgProcessTaskType.TYPE_GROUP_SYNC:
                if (groupStatus == null || groupStatus.getTag() == null || !groupStatus.getTag().equals(ownerId)) {
                    AmpLog.debug(TAG, "getProcessStatus group new instance");
                    groupStatus = new IMGroupMsgStatus(ownerId);
                }
                return groupStatus;

            default:
                return null;
        }
    }
}
