/*
 * Registers the default business card message type under schema "8". It inflates the standard card
 * layout for each row and wraps each matching message in a DefaultBusinessCardChattingItem. No
 * view holder is attached here, unlike the quote and order card types.
 */
package com.alibaba.icbu.app.seller.route.model;

import android.alibaba.hermes.im.model.ChattingMultiItem;
import android.alibaba.hermes.im.model.impl.ContactChattingType;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.app.seller.R;

public class DefaultBusinessCardChattingType extends ContactChattingType {

    @Override
    protected View onCreateView(Context context,
                                LayoutInflater inflater,
                                ViewGroup parent) {
        // 默认标准业务卡片
        return LayoutInflater.from(context).inflate(R.layout.layout_hermes_default_business_card_item, parent, false);
    }

    @Override
    public String getSchema() {
        return "8";
    }

    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage message, PresenterChat presenterChat, boolean isMySelf, PageTrackInfo pageTrackInfo) {
        // type is an inherited field and is handed to the item unchanged.
        return new DefaultBusinessCardChattingItem(context, message, type, presenterChat, pageTrackInfo, isMySelf);
    }
}
