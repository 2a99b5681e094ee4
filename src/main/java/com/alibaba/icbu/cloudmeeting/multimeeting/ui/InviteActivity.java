/*
 * Forwards an in-meeting invite request to the meeting selection page, then closes. It needs a
 * live MultiMeetingPresenter holding a config; otherwise it finishes without navigating. The route
 * URL carries selfAliId, fromScene=meeting, the meetingCode parsed as a long meetingId, and
 * conversationId.
 */
package com.alibaba.icbu.cloudmeeting.multimeeting.ui;

import android.alibaba.support.base.activity.ParentBaseActivity;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;

import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingConfig;
import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingPresenter;

/**
 * 多人会议邀请页面，跳转到会议选择页面后关闭
 */
public class InviteActivity extends ParentBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!MultiMeetingPresenter.hasInstance()) {
            finish();
            return;
        }
        MultiMeetingConfig multiParams = MultiMeetingPresenter.getInstance().getMultiMeetingConfig();
        if (multiParams == null) {
            finish();
            return;
        }
        // 跳转到会议选择页面
        String url = "enalibaba://videoMeetingSelect?selfAliId=" + multiParams.selfAliId +
                "&fromScene=meeting" + "&meetingId=" + Long.valueOf(multiParams.meetingCode)
                + "&conversationId=" + multiParams.conversationId;
        Router.getInstance().getRouteApi().jumpPage(this, url);
        // Finishing right after the jump keeps this pass-through page off the back stack.
        finish();
    }
}
