/*
 * Opens the smart reception guide settings web page for the current user, reports the click, and
 * gives the action a robot-guide icon.
 */
package com.alibaba.hermes.im.model.impl.firsticononeclick_business;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.model.BusinessHandler;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImUtils;

/**
 * 智能接待设置
 */
public class SmartGuideSettingBusiness extends BusinessHandler {

    @Override
    public void onClick(Context context, PresenterChat presenterChat, PageTrackInfo pageTrackInfo, ImMessage message, String scene) {
        String url = "https://air.example/app/icbu-im/im-app-inquiry/pages/reception-guide/index.html?selfAliId=" + presenterChat.getSelfAliId();
        // Navigation uses the application context from SourcingBase rather than the context
        // parameter passed to onClick.
        HybridInterface.getInstance().navToCommonWebView(SourcingBase.getInstance().getApplicationContext(), url, "");
        // The monitor event carries the full URL under scheme, in addition to the common chat-id
        // arguments.
        ImUtils.monitorUT("SmartGuideSettingSysMsgActionClick", buildCommonChatIdArgs(presenterChat, message).addMap("scheme", url));
    }

    @Override
    public Drawable getFirstIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_robot_guide);
    }
}
