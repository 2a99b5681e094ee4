/*
 * Group-message variant of the status, which stores its sync id as a long preference under the
 * group prefix followed by the owner id.
 */
package com.taobao.tao.amp.core.msgprocessthread.status.imgroupmsg;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.core.msgprocessthread.status.MsgProcessStatus;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;

public class IMGroupMsgStatus extends MsgProcessStatus {

    private static final String TAG = "amp_sdk:IMGroupMsgStatus";

    public static final String groupSyncIdKeyPrefix = "amp_sdk_maxSyncId_group_1_";

    static {
        ReportUtil.trackClassLoad(-918459146);
    }

    public IMGroupMsgStatus(String ownerId) {
        super(ownerId, null);
    }

    @Override
    protected long loadLocalSyncId() {
        return AmpSdkUtil.getLongPreference(groupSyncIdKeyPrefix + ownerId);
    }

    @Override
    public boolean persistLocalSyncId(long localSyncId) {
        AmpLog.debug(TAG, "setLocalSyncId:localSyncId=", localSyncId);
        // Only a positive id strictly above the current one is written: with 50 stored, 40 or 50
        // return false and leave storage and memory unchanged, while 60 is saved and returns true
        // so the base class adopts it.
        if (localSyncId > 0l && localSyncId > getLocalSyncId()) {
            AmpSdkUtil.saveLongPreference(groupSyncIdKeyPrefix + ownerId, localSyncId);
            AmpLog.debug(TAG, "setLocalSyncId:localSyncId=", localSyncId, ";sp_localsyncid=", getLocalSyncId());
            return true;
        } else {
            AmpLog.debug(TAG, "setLocalSyncId:not need set;old_id=", getLocalSyncId());
            return false;
        }
    }

}
