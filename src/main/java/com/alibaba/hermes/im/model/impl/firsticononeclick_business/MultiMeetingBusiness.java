/*
 * Joins a cloud meeting when a multi-meeting system message is tapped. It uses the aliId and
 * meetingId values from the extra parameters in the message's basic info, together with the chat's
 * own aliId, and then sends a monitoring event.
 */
package com.alibaba.hermes.im.model.impl.firsticononeclick_business;

import com.alibaba.im.common.utils.HermesAtmUtils;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.hermes.im.model.BusinessHandler;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.cloudmeeting.base.CloudMeetingInterface;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImUtils;

import java.util.Map;

public class MultiMeetingBusiness extends BusinessHandler {

    @Override
    public void onClick(Context context, PresenterChat chat, PageTrackInfo pageInfo, ImMessage msg, String url) {
        // Returns early when the message has no extra info or no ext params map.
        if (HermesAtmUtils.getExtraInfo(msg) == null) return;
        Map<String, Object> extParams = HermesAtmUtils.getExtraInfo(msg).getBasicMessageInfo().getExtParamsMap();
        if (extParams == null) return;
        // Both values must be strings or absent; a value of any other type fails the cast.
        String aliId = (String) extParams.get("aliId");
        String meetingId = (String) extParams.get("meetingId");

        // Nothing is joined or tracked unless both ids are non-empty.
        if (!TextUtils.isEmpty(aliId) && !TextUtils.isEmpty(meetingId)) {
            CloudMeetingInterface.getInstance().joinZoomMeetingByMeetingCode(chat.getSelfAliId(), aliId, meetingId);
            ImUtils.monitorUT("MultiMeetingSysMsgActionClick", BusinessHandler.buildCommonChatIdArgs(chat, msg));
        }
    }
}
