package com.alibaba.hermes.im.conversationlist.presenter;

import android.alibaba.support.util.msg.model.MsgUnreadWrapper;
import android.alibaba.track.base.model.TrackMap;

import androidx.annotation.Nullable;

import com.alibaba.hermes.im.conversationlist.model.ConversationListItemBasicModel;
import com.alibaba.hermes.im.conversationlist.model.ConversationListNewModel;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

/**
 * Checks that what the conversation list shows agrees with the IM unread count: when the unread
 * messages of the shown rows add up to another number than the badge, the mismatch is reported.
 */
public class ConversationUIDataVerifyManager {

    private static final String TAG = "ConversationUIDataVerifyManager";

    private static final class Holder {
        private static final ConversationUIDataVerifyManager INSTANCE = new ConversationUIDataVerifyManager();
    }

    public static ConversationUIDataVerifyManager getInstance() {
        return Holder.INSTANCE;
    }

    private int mLastReportedImCount = -1;

    private ConversationUIDataVerifyManager() {
    }

    public void updateMsgUnreadWrapper(@Nullable MsgUnreadWrapper wrapper) {
        ConversationListDataManager dataManager = ConversationListDataManager.getInstance();
        if (wrapper == null || !dataManager.hasAllConvLoadFinished()) {
            // Only a fully loaded list can be compared with the total.
            return;
        }
        int listUnread = 0;
        for (ConversationListNewModel model : dataManager.getTotalModelMap().values()) {
            ConversationListItemBasicModel basic = model.getConversationListItemBasicModel();
            if (basic != null && !Boolean.TRUE.equals(basic.getMute())) {
                listUnread += Math.max(basic.getUnreadCount(), 0);
            }
        }
        int imCount = wrapper.getImCount();
        if (listUnread == imCount || imCount == mLastReportedImCount) {
            return;
        }
        mLastReportedImCount = imCount;
        if (ImLog.debug()) {
            ImLog.eConv(TAG, "unread mismatch: badge=" + imCount + ", list=" + listUnread);
        }
        ImUtils.monitorUT("CLUnreadCountMismatch", new TrackMap("badgeCount", String.valueOf(imCount))
                .addMap("listCount", String.valueOf(listUnread)));
    }
}
