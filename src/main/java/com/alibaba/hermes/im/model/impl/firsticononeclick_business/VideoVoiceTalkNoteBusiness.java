/*
 * On a click of the video and voice talk note system message, opens the chat's video/voice talk
 * menu and records both a custom track event and a monitor event; presenterChat must be non-null.
 */
package com.alibaba.hermes.im.model.impl.firsticononeclick_business;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;

import com.alibaba.hermes.im.model.BusinessHandler;
import com.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImUtils;

public class VideoVoiceTalkNoteBusiness extends BusinessHandler {
    @Override
    public void onClick(Context context, PresenterChat presenterChat, PageTrackInfo pageTrackInfo, ImMessage message, String actionMcms) {
        presenterChat.showVideoVoiceTalkMenu();
        BusinessTrackInterface.getInstance().onCustomEvent("2020MC_CallTips_ChatGuideCall_Click", null);
        ImUtils.monitorUT("VideoVoiceTalkNoteSysMsgActionClick", buildCommonChatIdArgs(presenterChat, message));
    }
}
