/*
 * Chat card entry for sending a trade assurance card, shown with sort value 30 and marked
 * intl-only. A tap checks the target id with isEnAliIntAccount. On failure it shows the
 * no-permission tips; on success it opens the assurance card send page with the default card
 * intent and logs an analytics event.
 */
package android.alibaba.hermes.im.model.impl.cardinfo;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.model.IChatCardInfo;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.content.Context;
import android.content.Intent;

public class TradeAssuranceCardChatCardInfoImpl extends IChatCardInfo {
    public TradeAssuranceCardChatCardInfoImpl(Context context) {
        super(context);
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public int getNameId() {
        return R.string.messenger_chatlist_lastassurance;
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_chat_input_trade_assurance;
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
        return true;
    }

    @Override
    public int getOrder() {
        return 30;
    }

    @Override
    public void onClick() {
        // Unlike the products card there is no tribe branch here, so a tribe target id goes
        // straight to the same isEnAliIntAccount check.
        if (!ImUtils.isEnAliIntAccount(iChatCardBaseInfo.getTargetId())) {
            showNoCardPermissionTips();
        } else {
            Intent intent = addCardDefaultIntentParam();
            AliSourcingHermesRouteImpl.getInstance().jumpToPageAssuranceCardSend(getContext(), intent);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(iChatCardBaseInfo.getPageInfo().getPageName(), "send_card_trade_assurance", "", 0);
        }
    }
}
