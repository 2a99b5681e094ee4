/*
 * Shows a warning icon on security-tip system messages. Tapping the action only reports a monitor
 * event keyed by message id and opens nothing.
 */
package com.alibaba.hermes.im.model.impl.firsticononeclick_business;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.alibaba.hermes.im.model.BusinessHandler;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImUtils;

public class SecurityTipBusiness extends BusinessHandler {

    @Override
    public Drawable getFirstIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_system_msg_tip_warning);
    }

    @Override
    public void onClick(Context context, PresenterChat presenterChat, PageTrackInfo pageTrackInfo, ImMessage message, String scene) {
        // message must be non-null because its id is read directly. No other message data is
        // consulted.
        TrackMap trackMap = new TrackMap("msgId", message.getId());
        ImUtils.monitorUT("SecurityTipSysMsgActionClick", trackMap);
    }

}
