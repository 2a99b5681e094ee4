/*
 * Registers the middle dynamic card row type for schema "fb_card_middle". It inflates the middle
 * card layout and stores a DynamicCardViewHolder on the view's tag, holding the card container and
 * the legal icon. Each ImMessage is turned into a DynamicCardMiddleChatItem.
 */
package com.alibaba.hermes.im.model.impl.dynamic;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.model.impl.AbstractChattingType;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.openatm.model.ImMessage;

public class DynamicCardMiddleChatType extends AbstractChattingType {

    @Override
    public View newItemView(Context context, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_hermes_biz_card_freeblcok_middle, parent, false);
        DynamicCardViewHolder viewHolder = new DynamicCardViewHolder();
        viewHolder.mFreeBlockCardView = v.findViewById(R.id.fb_card_container);
        // The item passes this holder to LegalInfoUtil after binding, which needs the legal icon
        // view.
        viewHolder.mIvLegal = v.findViewById(R.id.iv_legal);
        v.setTag(viewHolder);
        return v;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage data, PresenterChat presenter, boolean isViewingHistory, PageTrackInfo pageTrackInfo) {
        // isViewingHistory isn't passed on. The item checks isChatHistory() itself to choose
        // preview sizing and to skip p4p records.
        return new DynamicCardMiddleChatItem(context, data, type, presenter, pageTrackInfo);
    }

    @Override
    public String getSchema() {
        return "fb_card_middle";
    }
}
