/*
 * Describes the shipping-address entry in the chat input plugin panel, with its identifier, sort
 * order, icon and label. It reports no support for tribe chats. A click switches the host's
 * current input view to InputAddressChooserView and logs a click event.
 */
package com.alibaba.hermes.im.model.impl.cardinfo;

import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.hermes.im.control.InputAddressChooserView;
import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.IChatCardInfo;

/**
 * 收货地址插件名片实现类
 *
 */
public class AddressChooserChatCardImpl extends IChatCardInfo {

    /**
     * Public so other code can refer to this plugin by the same key that getIdentify returns.
     */
    public static final String IDENTIFY = "ShippingAddressPlugin";

    public AddressChooserChatCardImpl(Context mContext, InputPluginViewHost mAction) {
        super(mContext, mAction);
    }

    @NonNull
    @Override
    public String getIdentify() {
        return IDENTIFY;
    }

    @Override
    public boolean isSupportTribe() {
        return false;
    }

    @Override
    public int getOrderId() {
        return CardInfoConstants.BUYER_ADDRESS_CHOOSER_ORDER_ID;
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_chat_address_chooser_card;
    }

    @Override
    public int getNameId() {
        return R.string.im_address_plugin_item_name;
    }

    @Override
    public Class<?> getRelatedView() {
        return InputAddressChooserView.class;
    }

    @Override
    public void onClick(String pluginIdentify) {
        // With no host there is no view to switch, so the click does nothing and sends no tracking
        // event either.
        if (mAction != null) {
            mAction.setCurrentView(getRelatedView());
            BusinessTrackInterface.getInstance().onClickEvent(mAction.getPageInfo(), "2020MC_ShippingAddress_ICONClick");
        }
    }
}
