/*
 * Handles the tax-opening tip action. onClick resolves a scheme action from the message's extra
 * info, routes to it, and tracks a system-message click enriched by getMessageTrackOtherArgs. When
 * there is no action, it only reports a failure monitor event. The extra arguments combine the
 * message's business type with each readable entry of its ext params map.
 */
package com.alibaba.hermes.im.model.impl.firsticononeclick_business;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.nirvana.core.bus.route.Router;

import androidx.annotation.Nullable;

import com.alibaba.hermes.im.model.BusinessHandler;
import com.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.im.common.model.im.IcbuExtData;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.im.common.utils.HermesAtmUtils;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 税务开通提示
 */
public class TaxOpenTipBusiness extends BusinessHandler {

    @Nullable
    @Override
    public Map<String, String> getMessageTrackOtherArgs(IcbuMessageExtraInfo extraInfo) {
        Map<String, String> argsMap = new HashMap<>();
        // The business type falls back to 0 when extraInfo is null, but in that case the method
        // returns null below anyway.
        argsMap.put("systemMessageType", String.valueOf(getMessageBizType(extraInfo)));
        if (extraInfo != null && extraInfo.getBasicMessageInfo().getExtParamsMap() != null) {
            for (Map.Entry<?, ?> entry : extraInfo.getBasicMessageInfo().getExtParamsMap().entrySet()) {
                try {
                    // Each entry is copied on its own. A non-String key or a null value throws,
                    // the exception is logged, that entry is skipped, and the remaining entries
                    // are still copied.
                    argsMap.put((String) entry.getKey(), entry.getValue().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // With no extra info or no ext params map, null is returned and the systemMessageType
            // entry is dropped.
            return null;
        }

        return argsMap;
    }

    @Override
    public void onClick(Context context, PresenterChat presenterChat, PageTrackInfo pageTrackInfo, ImMessage message, String scene) {
        IcbuMessageExtraInfo extraInfo = HermesAtmUtils.getExtraInfo(message);
        IcbuExtData.Action action = getSchemeAction(extraInfo);
        TrackMap trackMap = new TrackMap("messageId", message.getId());
        // Without an action there is nothing to open, so only messageId is reported and the click
        // event is skipped.
        if (action == null) {
            ImUtils.monitorUT("TaxOpenTipOpenUrlFailed", trackMap);
            return;
        }
        Router.getInstance().getRouteApi().jumpPage(context, action.scheme);
        // The extra arguments are merged after the jump, so the click event holds messageId plus
        // systemMessageType and the ext params.
        trackMap.addMapAll(getMessageTrackOtherArgs(extraInfo));
        BusinessTrackInterface.getInstance().onClickEvent(pageTrackInfo, "2020MC_System_Message_Click", trackMap);
    }

    private long getMessageBizType(IcbuMessageExtraInfo extraInfo) {
        if (extraInfo != null) {
            return extraInfo.getBasicMessageInfo().getBizType();
        }
        return 0;
    }

}
