/*
 * Handles the video and voice scheduling system message. It uses a meeting-schedule action label
 * for one business type and the default label for others. A click always starts scheduling a video
 * talk and records a monitor event. It then sends a custom track event chosen by the message's
 * business type.
 */
package com.alibaba.hermes.im.model.impl.firsticononeclick_business;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;

import com.alibaba.hermes.im.model.BusinessHandler;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.im.common.utils.HermesAtmUtils;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImUtils;

public class VideoVoiceScheduleBusiness extends BusinessHandler {

    @Override
    public CharSequence getActionStr(Context context, ImMessage message) {
        IcbuMessageExtraInfo info = HermesAtmUtils.getExtraInfo(message);
        // Only business type 9515 gets the schedule label; other types, and messages without extra
        // info, fall back to the base handler.
        if(info != null && info.getBasicMessageInfo().getBizType() == 9515L) {
            return context.getString(R.string.asc_meeting_schedule);
        }
        return super.getActionStr(context, message);
    }

    @Override
    public void onClick(Context context, PresenterChat presenterChat, PageTrackInfo pageTrackInfo, ImMessage message, String actionMcms) {
        // Scheduling and monitoring happen before the extra-info check, so they run for every
        // click; presenterChat must be non-null here.
        presenterChat.scheduleVideoTalk();
        ImUtils.monitorUT("VideoVoiceScheduleSysMsgActionClick", buildCommonChatIdArgs(presenterChat, message));
        IcbuMessageExtraInfo info = HermesAtmUtils.getExtraInfo(message);
        if(info == null) {
            return;
        }
        // At most one custom event fires: one for 9512, another for -101, and none for other
        // types.
        if(info.getBasicMessageInfo().getBizType() == 9512L) {
            BusinessTrackInterface.getInstance().onCustomEvent("2020MC_CallTips_CallFail_Click", null);
        } else if(info.getBasicMessageInfo().getBizType() == -101) {
            BusinessTrackInterface.getInstance().onCustomEvent("2020MC_CallTips_ChatGuideSchedule_Click", null);
        }
    }
}
