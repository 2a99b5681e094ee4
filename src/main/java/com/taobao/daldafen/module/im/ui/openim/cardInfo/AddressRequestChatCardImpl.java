/*
 * Offers the seller a one-tap shipping-address request in the chat input panel. A click opens a
 * confirm dialog. On confirm, a card URL built from the self and target login IDs is sent to the
 * current chat target through the message engine bound to the seller's own ali ID. Both the
 * confirm and the cancel choices are recorded as click events, and the entry reports that it does
 * not support tribe conversations.
 */
package com.taobao.daldafen.module.im.ui.openim.cardInfo;

import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.hermes.im.model.impl.cardinfo.CardInfoConstants;
import com.alibaba.hermes.im.util.ImTrackUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.IChatCardInfo;
import com.alibaba.im.common.ImEngine;
import android.alibaba.openatm.model.ImTarget;

public class AddressRequestChatCardImpl extends IChatCardInfo {
    public AddressRequestChatCardImpl(Context context, InputPluginViewHost inputPluginView) {
        super(context, inputPluginView);
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_chat_address_request;
    }

    @Override
    public int getNameId() {
        return R.string.as_input_plugin_request_addr;
    }

    @NonNull
    @Override
    public String getIdentify() {
        return "sellerAddressRequest";
    }

    @Override
    public boolean isSupportTribe() {
        return false;
    }

    /**
     * Nothing is sent until the dialog answers. The listener acts only on the positive and
     * negative buttons, so any other way of closing the dialog sends nothing and records nothing.
     */
    @Override
    public void onClick(String targetId) {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
        confirmDialog.setTextContent(getContext().getString(R.string.as_input_plugin_request_addr));
        confirmDialog.setConfirmLabel(getContext().getString(R.string.confirm));
        confirmDialog.setCancelLabel(getContext().getString(R.string.cancel));
        confirmDialog.setOnDialogClickListener(which -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // 点确定按钮，发送shipping address request卡片
                String url = String.format("https://workspace.alibaba.com/card?type=2019&from=%s&to=%s&sign=23E3325C67F1F83E4A4930302B5909EF269C5AF3", mAction.getSelfLoginId(), mAction.getTargetLoginId());
                // The target is read once and reused for the send and for the tracking arguments,
                // so the event is tied to the same chat the card went to.
                ImTarget imTarget = mAction.getImTarget();
                ImEngine.withAliId(mAction.getSelfAliId()).getImMessageService().sendCard(url, imTarget, null, null);
                BusinessTrackInterface.getInstance().onClickEvent(mAction.getPageInfo(), "shipping_address_request", ImTrackUtils.commonChatIdArgs(imTarget));
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                BusinessTrackInterface.getInstance().onClickEvent(mAction.getPageInfo(), "shippingAddressRequestCancel");
            }
        });
        confirmDialog.show();
    }

    @Override
    public int getOrderId() {
        return CardInfoConstants.SELLER_ADDRESS_REQUEST_ORDER_ID;
    }
}
