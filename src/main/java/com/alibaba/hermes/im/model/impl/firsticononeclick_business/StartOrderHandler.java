/*
 * Handles the start-order action on system messages. The label comes from the first action in the
 * message's extra info, resolved through a resource key with the action name as fallback. A click
 * routes to that action's scheme when one is present. Every click is tracked with buyer, seller,
 * message and scene details, whether or not navigation happened.
 */
package com.alibaba.hermes.im.model.impl.firsticononeclick_business;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.nirvana.core.bus.route.Router;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.alibaba.hermes.im.model.BusinessHandler;
import com.alibaba.hermes.im.model.impl.inquiry.AbsIcbuChattingItem;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.im.common.model.im.IcbuExtData;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.im.common.utils.HermesAtmUtils;
import android.alibaba.openatm.model.ImMessage;

public class StartOrderHandler extends BusinessHandler {

    @Override
    public CharSequence getActionStr(Context context, ImMessage msg) {
        IcbuMessageExtraInfo extraInfo = HermesAtmUtils.getExtraInfo(msg);
        if (extraInfo != null && extraInfo.getMessageDisplayInfo().getActions() != null
                && extraInfo.getMessageDisplayInfo().getActions().size() != 0) {
            IcbuExtData.Action action = extraInfo.getMessageDisplayInfo().getActions().get(0);
            String contentTxt = AbsIcbuChattingItem.getResString(context, action.actionMcmsKey);
            // An unresolved key comes back empty or identical to the key, for example a lookup of
            // key k returning k, so actionName is used instead.
            if (TextUtils.isEmpty(contentTxt) || contentTxt.equals(action.actionMcmsKey)) {
                return action.actionName;
            } else {
                return contentTxt;
            }
        } else {
            return super.getActionStr(context, msg);
        }
    }

    @Override
    public void onClick(Context context, PresenterChat presenterChat, PageTrackInfo pageTrackInfo, ImMessage message, String scene) {
        TrackMap trackMap = new TrackMap();
        IcbuMessageExtraInfo extraInfo = HermesAtmUtils.getExtraInfo(message);
        if (extraInfo != null && extraInfo.getMessageDisplayInfo().getActions() != null
                && extraInfo.getMessageDisplayInfo().getActions().size() > 0) {
            IcbuExtData.Action action = extraInfo.getMessageDisplayInfo().getActions().get(0);
            // An empty or null scheme skips both the jump and the scheme field in tracking.
            if (!TextUtils.isEmpty(action.scheme)) {
                Router.getInstance().getRouteApi().jumpPage(context, action.scheme);
                trackMap.addMap("scheme", action.scheme);
            }
        }
        trackMap.addMap("buyerId", presenterChat.getSelfAliId());
        trackMap.addMap("sellerId", presenterChat.getTargetAliId());
        // uuid is recorded as null when the message carries no extra info.
        trackMap.addMap("uuid", extraInfo != null ? extraInfo.getBasicMessageInfo().getBizId() : null);
        // The scene argument is recorded under text, and fromBizType marks the source of the
        // event.
        trackMap.addMap("messageId", message.getId())
                .addMap("text", scene)
                .addMap("fromBizType", "StartOrderSysMsgActionClick");
        BusinessTrackInterface.getInstance().onClickEvent(pageTrackInfo, "startOrder", trackMap);
    }

    @Override
    public Drawable getFirstIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_communication_guarantee);
    }

}
