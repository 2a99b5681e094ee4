/*
 * Chat card entry for sending the user's past activity record. A tap first runs the
 * isEnAliIntAccount check on the target. If that passes, isCanSendMyActionHistory decides between
 * opening the action history send page and showing a long toast saying the card cannot be sent.
 */
package android.alibaba.hermes.im.model.impl.cardinfo;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.model.IChatCardInfo;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class TradeHistoryCardChatCardInfoImpl extends IChatCardInfo {
    public TradeHistoryCardChatCardInfoImpl(Context context) {
        super(context);
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public int getNameId() {
        return R.string.str_trade_record;
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_chat_trade_record;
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
        // Shares sort value 15 with the effect report card.
        return 15;
    }

    @Override
    public void onClick() {
        if (!ImUtils.isEnAliIntAccount(iChatCardBaseInfo.getTargetId())) {
            showNoCardPermissionTips();
        } else {

            if (iChatCardBaseInfo.isCanSendMyActionHistory()) {
                Intent intent = addCardDefaultIntentParam();
                AliSourcingHermesRouteImpl.getInstance().jumpToUserActionHistorySend(getContext(), intent);
            } else {
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.hermes_chatting_can_not_send_actions_card_notice), Toast.LENGTH_LONG).show();
            }

            // Once the account check passes, the event is logged in both outcomes. It carries
            // havePrivacy=yes when the history page was opened and havePrivacy=no when the toast
            // was shown.
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(iChatCardBaseInfo.getPageInfo().getPageName(), "send_card_past_activity", "havePrivacy=" + (iChatCardBaseInfo.isCanSendMyActionHistory() ? "yes" : "no"), 0);
        }
    }
}
