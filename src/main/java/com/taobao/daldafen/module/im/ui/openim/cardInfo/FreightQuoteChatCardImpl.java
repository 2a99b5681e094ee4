/*
 * A plugin card for the chat input panel. When tapped, it opens a shipping quotation web page for
 * the current chat partner and records a click event. It reports no group-chat support.
 */
package com.taobao.daldafen.module.im.ui.openim.cardInfo;

import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;
import android.nirvana.core.bus.route.Router;

import androidx.annotation.NonNull;

import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.hermes.im.model.impl.cardinfo.CardInfoConstants;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.IChatCardInfo;

public class FreightQuoteChatCardImpl extends IChatCardInfo {
    public FreightQuoteChatCardImpl(Context context, InputPluginViewHost action) {
        super(context, action);
    }
    @Override
    public int getIconID() {
        return R.drawable.ic_im_plugin_shipping_quotation;
    }

    @Override
    public int getNameId() {
        return R.string.jdy_im_plugin_address_inquiry;
    }

    @Override
    public int getOrderId() {
        return CardInfoConstants.SELLER_FREIGHT_QUOTE_ORDER_ID;
    }


    @Override
    public void onClick(String chatId) {
        // The partner's login id goes into the chatLoginId query value, and from=im_tool marks the
        // entry point. The click event is logged only after the jump has been requested.
        Router.getInstance().getRouteApi()
                .jumpPage(getContext(), "https://scm.alibaba.com/luyou/public/mobile/home?chatLoginId=" + mAction.getTargetLoginId() + "&from=im_tool");
        BusinessTrackInterface.getInstance().onClickEvent("onesession", "shipping_quotation_click");
    }

    @Override
    public boolean isSupportTribe() {
        return false;
    }


    @NonNull
    @Override
    public String getIdentify() {
        return "sellerFreightQuote";
    }
}
