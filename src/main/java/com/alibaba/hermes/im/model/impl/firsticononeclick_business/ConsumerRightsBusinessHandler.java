/*
 * Handles taps on consumer-rights system messages in chat. It reads the first display action from
 * the message's extra info and opens that action's scheme through the router. It then sends a
 * click event tagged with the benefit name and user level, which come from the message element's
 * local extras. The icon for the message is a fixed drawable.
 */
package com.alibaba.hermes.im.model.impl.firsticononeclick_business;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.nirvana.core.bus.route.Router;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.hermes.im.model.BusinessHandler;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.im.common.model.im.IcbuExtData;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.im.common.utils.HermesAtmUtils;
import android.alibaba.openatm.model.ImMessage;

import java.util.Map;

public class ConsumerRightsBusinessHandler extends BusinessHandler {

    @Override
    public void onClick(Context context, PresenterChat presenterChat, PageTrackInfo pageInfo, ImMessage msg, String url) {
        IcbuMessageExtraInfo extraInfo = HermesAtmUtils.getExtraInfo(msg);
        // Only the first action is ever used. Missing extra info, a null action list or an empty
        // action list ends the click with no navigation and no tracking.
        if (extraInfo == null
                || extraInfo.getMessageDisplayInfo().getActions() == null
                || extraInfo.getMessageDisplayInfo().getActions().isEmpty()) {
            return;
        }
        IcbuExtData.Action action = extraInfo.getMessageDisplayInfo().getActions().get(0);
        // A null action or an empty scheme also returns before tracking, so the click event below
        // is sent only after a jump has been requested.
        if (action == null || TextUtils.isEmpty(action.scheme)) {
            return;
        }
        Router.getInstance().getRouteApi().jumpPage(context, action.scheme);

        // The benefit name and level are read from local extras after the jump. A key that is
        // absent yields null from Map.get.
        Map<String, String> localExts = msg.getMessageElement().getLocalExtra();
        String benefitName = localExts.get("ConsumerRightsInfoBenefitName");
        String level = localExts.get("ConsumerRightsInfoUserLevel");

        // Starts from the shared chat-id arguments built by the base class and adds the fixed
        // scene "message".
        TrackMap params = BusinessHandler.buildCommonChatIdArgs(presenterChat, msg)
                .addMap("scene", "message")
                .addMap("benefitName", benefitName)
                .addMap("userLevel", level);
        BusinessTrackInterface.getInstance().onClickEvent(pageInfo, "buyesrclub_benefit_click", params);
    }

    @Nullable
    @Override
    public Drawable getFirstIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_chat_consumer_rights_message);
    }
}
