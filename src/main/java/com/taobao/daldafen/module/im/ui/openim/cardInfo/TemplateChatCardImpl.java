/*
 * A plugin card that opens the inquiry reply-template list for the current chat target, then
 * records a monitoring event. The same target object is handed to the list activity and supplies
 * the tracked ids and token presence.
 */
package com.taobao.daldafen.module.im.ui.openim.cardInfo;

import android.alibaba.track.base.model.TrackMap;
import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.hermes.im.model.impl.cardinfo.CardInfoConstants;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.IChatCardInfo;
import android.alibaba.openatm.model.ImTarget;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.daldafen.module.im.ui.openim.chat.InquiryTemplateListActivity;

public class TemplateChatCardImpl extends IChatCardInfo {

    public TemplateChatCardImpl(Context context, InputPluginViewHost action) {
        super(context, action);
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_reply_template_new;
    }

    @Override
    public int getNameId() {
        return R.string.im_chat_reply_template;
    }

    @Override
    public int getOrderId() {
        return CardInfoConstants.SELLER_TEMPLATE_ORDER_ID;
    }

    @Override
    public void onClick(String chatId) {
        // target must be non-null, because its getters are called for tracking right after the
        // activity start.
        ImTarget target = mAction.getImTarget();
        //open inquiry activity
        InquiryTemplateListActivity.start(getContext(), target);
        //埋点
        TrackMap trackMap = new TrackMap("targetAliId", target.getTargetAliId())
                .addMap("selfAliId", target.getSelfAliId())
                .addMap("cId", target.getCId())
                .addMap("hasChatToken", ImUtils.hasChatToken(target.chatToken));
        // This is logged once the start is requested, so it counts taps. The event records whether
        // a chat token exists, not the token itself.
        ImUtils.monitorUT("SellerTemplateItemClickMonitor", trackMap);
    }

    @Override
    public boolean isSupportTribe() {
        return false;
    }

    @NonNull
    @Override
    public String getIdentify() {
        return "sellerTemplate";
    }
}
