/*
 * Handles the OA rights system message without any navigation. A tap only sends a monitor event
 * with the message id.
 */
package com.alibaba.hermes.im.model.impl.firsticononeclick_business;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.alibaba.hermes.im.model.BusinessHandler;
import com.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImUtils;

public class OARightsBusiness extends BusinessHandler {

    @Override
    public void onClick(Context context, PresenterChat presenterChat, PageTrackInfo pageTrackInfo, ImMessage msg, String url) {
        ImUtils.monitorUT("OARightsSysMsgActionClick", new TrackMap("msgId", msg.getId()));
    }

    @Override
    public Drawable getFirstIcon(Context context) {
        // Each request for the icon sends a custom monitor event named for the buyer or seller
        // app, and null is returned in place of a drawable.
        MonitorTrackInterface.getInstance().sendCustomEvent(ImUtils.buyerApp()?
                "message_system_oa_pro_buyer" :
                "message_system_oa_pro_seller", null);
        return null;
    }

}
