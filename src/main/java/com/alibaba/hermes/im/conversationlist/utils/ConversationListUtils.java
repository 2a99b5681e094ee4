/*
 * Helpers for the conversation list page. One builds the analytics page info according to login
 * state; the other registers the list data manager's listeners for the current account when main
 * starts.
 */
package com.alibaba.hermes.im.conversationlist.utils;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.analytics.UTPageTrackInfo;
import android.alibaba.track.base.model.TrackFrom;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.hermes.im.conversationlist.presenter.ConversationListDataManager;
import com.alibaba.hermes.im.util.ImBizAbUtils;
import com.alibaba.openatm.util.ImLog;

public class ConversationListUtils {

    @NonNull
    public static PageTrackInfo getPageInfo() {
        PageTrackInfo pageInfo;
        final boolean isUserLogined = MemberInterface.getInstance().hasAccountLogin();
        if(isUserLogined) {
            // The page name depends on login state at call time, so the same caller can get
            // different page info before and after signing in.
            pageInfo = new UTPageTrackInfo("Messengerchatlist");
        } else {
            pageInfo = new UTPageTrackInfo("MessagerNotSign");
        }
        return pageInfo;
    }

    /**
     * register for ConversationListDataManager when main 启动
     */
    public static void registerForDataManagerWhenMainStart(@Nullable TrackFrom trackFrom) {
        // Does nothing unless the chatListDataRegisterListenerFix A/B switch is on. trackFrom is
        // only written to the debug log.
        if (!ImBizAbUtils.chatListDataRegisterListenerFix()) {
            return;
        }
        String selfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        if (ImLog.debug()) {
            ImLog.eConv("ChatList", "registerForDataManagerWhenMainStart. selfAliId=" + selfAliId + ",trackFrom=" + trackFrom);
        }
        //当前无登录账号时拦截
        if (TextUtils.isEmpty(selfAliId)) {
            return;
        }
        ConversationListDataManager.getInstance().registerListeners(selfAliId);
    }
}
