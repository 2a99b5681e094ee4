/*
 * Handles the logistics-guide system message. On tap it searches the message's display actions for
 * the APP-type action keyed to the compare-rates button, opens that scheme and records a business
 * click event. A monitoring event is sent on every tap, whether or not a scheme was found. The
 * message's action label and icon come from fixed resources, not from the message itself.
 */
package com.alibaba.hermes.im.model.impl.firsticononeclick_business;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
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
import com.alibaba.openatm.util.ImUtils;

public class LogisticsGuideBusiness extends BusinessHandler {

    /**
     * Returns the scheme of the first action whose type is exactly "APP" and whose MCMS key
     * matches the compare button; null actions, other types and other keys are skipped. For
     * example, actions [ALL/compare, APP/compare] yield the second action's scheme. Returns null
     * when the extra info or its action list is null, or when no action matches.
     */
    @Nullable
    private String getSchema(@Nullable IcbuMessageExtraInfo extraInfo) {
        String schema = null;
        if (extraInfo != null && extraInfo.getMessageDisplayInfo().getActions() != null) {
            for (IcbuExtData.Action action : extraInfo.getMessageDisplayInfo().getActions()) {
                if (action == null || !"APP".equals(action.type)) {
                    continue;
                }
                String actionKey = action.actionMcmsKey;
                if (!"chat.tips.logistics.recommend.button.compare".equals(actionKey)) {
                    continue;
                }
                schema = action.scheme;
                break;
            }
        }
        return schema;
    }

    @Override
    public void onClick(Context context, PresenterChat chat, PageTrackInfo pageTrackInfo, ImMessage msg, String url) {
        IcbuMessageExtraInfo extraInfo = HermesAtmUtils.getExtraInfo(msg);
        String schema = getSchema(extraInfo);
        // Navigation and the business click event happen only for a non-empty scheme.
        if (!TextUtils.isEmpty(schema)) {
            Router.getInstance().getRouteApi().jumpPage(context, schema);
            BusinessTrackInterface.getInstance().onClickEvent(pageTrackInfo, "2020MC_Freightos_CompareRates_Click");
        }
        // The monitor event is sent even when no scheme was found, in which case router may be
        // null. hasData reports whether extra info was present, so failed taps are recorded as
        // well.
        ImUtils.monitorUT("ChatFreightosCompareRatesClick", BusinessHandler.buildCommonChatIdArgs(chat, msg)
                .addMap("router", schema)
                .addMap("hasData", extraInfo != null)
        );
    }

    @Override
    public boolean canDelete(Context context, ImMessage message) {
        // 物流的自定义消息支持长按删除
        return true;
    }

    @Override
    public CharSequence getActionStr(Context context, ImMessage imMsg) {
        // The label is a fixed string resource; the message's own action name is not read.
        return context.getString(R.string.chat_tips_logistics_recommend_button_compare);
    }

    @Override
    public Drawable getFirstIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_logistics_guide);
    }
}
