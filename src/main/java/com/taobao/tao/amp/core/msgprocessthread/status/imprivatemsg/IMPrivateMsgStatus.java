/*
 * Private-message variant of the status, which keeps its sync id in a long preference keyed by the
 * private prefix plus the owner id, apart from the group key.
 */
package com.taobao.tao.amp.core.msgprocessthread.status.imprivatemsg;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.core.msgprocessthread.status.MsgProcessStatus;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;

public class IMPrivateMsgStatus extends MsgProcessStatus {

    private static final String TAG = "amp_sdk:IMPrivateMsgStatus";
    public static final String privateSyncIdKeyPrefix = "amp_sdk_maxSyncId_private_1_";

    static {
        ReportUtil.trackClassLoad(-2017909322);
    }

    public IMPrivateMsgStatus(String ownerId) {
        super(ownerId, null);
    }

    @Override
    protected long loadLocalSyncId() {
        return AmpSdkUtil.getLongPreference(privateSyncIdKeyPrefix + ownerId);
    }

    @Override
    public boolean persistLocalSyncId(long localSyncId) {
        AmpLog.debug(TAG, "setLocalSyncId:localSyncId=", localSyncId);
        // Accepts only a positive id larger than the current value, so the stored mark only rises:
        // starting from 100, a call with 0 or 90 returns false, and 120 is saved and returns true
        // for the base class to copy.
        if (localSyncId > 0l && localSyncId > getLocalSyncId()) {
            AmpSdkUtil.saveLongPreference(privateSyncIdKeyPrefix + ownerId, localSyncId);
            AmpLog.debug(TAG, "setLocalSyncId:localSyncId=", localSyncId, ";sp_localsyncid=", getLocalSyncId());
            return true;
        } else {
            AmpLog.debug(TAG, "setLocalSyncId:not need set;old_id=", getLocalSyncId());
            return false;
        }
    }

}
