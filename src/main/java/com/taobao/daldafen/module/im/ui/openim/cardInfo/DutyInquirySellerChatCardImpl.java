/*
 * Opens a seller-side duty-inquiry web page from the chat input panel. A click builds a URL
 * carrying role=seller and both login IDs, jumps to it through the router, and records an
 * icon-click event. The class is marked deprecated.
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

/**
 * 废弃
 */
@Deprecated
public class DutyInquirySellerChatCardImpl extends IChatCardInfo {
    public DutyInquirySellerChatCardImpl(Context context, InputPluginViewHost inputPluginView) {
        super(context, inputPluginView);
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_im_plugin_duty_inquiry;
    }

    @Override
    public int getNameId() {
        return R.string.im_plugin_item_duty_inquiry_name;
    }

    @NonNull
    @Override
    public String getIdentify() {
        return "sellerDutyInquiry";
    }

    @Override
    public boolean isSupportTribe() {
        return false;
    }

    @Override
    public void onClick(String targetId) {
        String selfLoginId = mAction.getSelfLoginId();
        String targetLoginId = mAction.getTargetLoginId();
        // The login IDs are concatenated without URL encoding, so they enter the query exactly as
        // read from the action.
        String url = "https://onetouch.alibaba.com/moBasedata/luyou/home/auth/dutyInquiry/index.html?role=seller&selfLoginId=" + selfLoginId + "&targetLoginId=" + targetLoginId;
        Router.getInstance().getRouteApi().jumpPage(getContext(), url);
        // The click event uses fixed page and event names rather than the action's page info.
        BusinessTrackInterface.getInstance().onClickEvent("onesession", "2020MC_DutyInquiry_ICONClick");
    }

    @Override
    public int getOrderId() {
        return CardInfoConstants.SELLER_DUTY_INQUIRY_ORDER_ID;
    }
}
