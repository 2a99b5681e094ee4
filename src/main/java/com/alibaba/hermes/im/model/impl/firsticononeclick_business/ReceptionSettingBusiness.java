/*
 * Opens the reception settings web page for the current user when the system-message action is
 * tapped, then reports the click with chat-identifying arguments.
 */
package com.alibaba.hermes.im.model.impl.firsticononeclick_business;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.hermes.im.model.BusinessHandler;
import com.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImUtils;

/**
 * 接待设置
 */
public class ReceptionSettingBusiness extends BusinessHandler {

    @Override
    public void onClick(Context context, PresenterChat presenterChat, PageTrackInfo pageTrackInfo, ImMessage message, String scene) {
        // The self account id is appended as the only query parameter, so presenterChat must be
        // non-null here.
        String url = "https://onetalk.example/setting/meetingSet.htm?selfAliId=" + presenterChat.getSelfAliId();
        HybridInterface.getInstance().navToCommonWebView(context, url, "");
        ImUtils.monitorUT("ReceptionSettingSysMsgActionClick", buildCommonChatIdArgs(presenterChat, message));
    }

}
