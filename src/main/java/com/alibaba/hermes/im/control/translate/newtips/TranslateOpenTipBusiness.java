/*
 * Handles the action of a guide message that invites the user to turn on translation. It gives the
 * action label and uses the message element's content as the text. On click it opens the buyer or
 * the seller translation settings screen for the current conversation, depending on the app, then
 * logs a click event. That event's name depends on whether the content matches a fixed guide
 * string.
 */
package com.alibaba.hermes.im.control.translate.newtips;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;

import com.alibaba.hermes.im.model.BusinessHandler;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImUtils;

public class TranslateOpenTipBusiness extends BusinessHandler {

    @Override
    public CharSequence getActionStr(Context context, ImMessage msg) {
        return context.getString(R.string.im_translate_open_guide_tips_action);
    }

    @Override
    public void onClick(Context context, PresenterChat presenterChat, PageTrackInfo pageInfo, ImMessage msg, String actionStr) {
        // The conversation id goes into every event; "success" false is added only when the
        // context is not an Activity and no settings screen is opened.
        TrackMap trackMap = new TrackMap("cId", presenterChat.getConversationId());


        if (context instanceof Activity) {
            if (ImUtils.buyerApp()) {
                TranslateTipsManager.getInstance().showTranslateSettingsFragment3(
                        (Activity) context,
                        presenterChat.getSelfAliId(),
                        presenterChat.getTargetAliId(),
                        presenterChat.getConversationId(), false);
            } else {
                TranslateTipsManager.getInstance().showSellerSettingsFragment(
                        (Activity) context,
                        presenterChat.getSelfAliId(),
                        presenterChat.getTargetAliId(),
                        presenterChat.getConversationId(), false);
            }

        } else {
            trackMap.addMap("success", false);
        }

        // 埋点标示点击的类型
        CharSequence content = getContent(context, msg);
        String string =  context.getString(R.string.im_translate_open_guide_tips_msg);
        // The comparison uses the string resolved for the context's current locale, so content is
        // matched against that exact text.
        boolean isMyMessage = content.toString().equals(string);


        // Matching content logs the incoming-lead event; any other content logs the outgoing-lead
        // event.
        String eventType = isMyMessage ? "Messenger_Translate_incomingLead_Switchon" : "Messenger_Translate_outgoingLead_Switchon";
        BusinessTrackInterface.getInstance().onClickEvent(pageInfo, eventType, trackMap);
    }

    @Override
    public CharSequence getContent(Context context, ImMessage msg) {
        // Used both as the message text and by onClick to choose the event name.
        return msg.getMessageElement().content();
    }
}
