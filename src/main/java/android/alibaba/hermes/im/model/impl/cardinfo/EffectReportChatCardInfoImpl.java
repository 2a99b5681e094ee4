/*
 * Chat input card entry that, when tapped, opens the effect report card page for the current
 * one-to-one conversation and records an analytics event. Its fixed getters supply the name
 * string, the icon and the sort value 15. Tribe targets are turned away before anything else runs,
 * and other targets must pass the isEnAliIntAccount check.
 */
package android.alibaba.hermes.im.model.impl.cardinfo;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.model.IChatCardInfo;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.content.Context;

public class EffectReportChatCardInfoImpl extends IChatCardInfo {
    public EffectReportChatCardInfoImpl(Context context) {
        super(context);
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public int getNameId() {
        return R.string.crm_chat_effectcard;
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_effect_report_item_logo;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public boolean isSupportTribe() {
        return false;
    }

    @Override
    public boolean isOnlySupportIntl() {
        return false;
    }

    @Override
    public int getOrder() {
        return 15;
    }

    @Override
    public void onClick() {

        // A tribe target leaves this branch empty, so the tap does nothing at all: no tips, no
        // navigation and no event.
        if (ImUtils.isTribe(iChatCardBaseInfo.getTargetId())) {
            // Tribe chats are not supported by this card
        } else {
            if (!ImUtils.isEnAliIntAccount(iChatCardBaseInfo.getTargetId())) {
                showNoCardPermissionTips();
            } else {
                // Effect report card
                AliSourcingHermesRouteImpl.getInstance().jumpToPageEffectReportCard(getContext(), iChatCardBaseInfo.getSelfId(),

                        iChatCardBaseInfo.getTargetId());
                // The event is logged only after the jump, so taps that stop at the no-permission
                // tips are never counted.
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(iChatCardBaseInfo.getPageInfo().getPageName(), "send_card_effect_report", "", 0);
            }

        }
    }
}
