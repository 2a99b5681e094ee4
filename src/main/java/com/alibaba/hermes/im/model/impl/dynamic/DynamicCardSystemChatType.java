/*
 * Handles the "fb_card_system" schema by creating a DynamicCardSystemChatItem for each message and
 * inflating the middle-aligned card layout. Each inflated view keeps a DynamicCardViewHolder in
 * its tag, which the item's bindToView reads back to reach the card container and the legal icon.
 */
package com.alibaba.hermes.im.model.impl.dynamic;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.model.impl.AbstractChattingType;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.view.FreeBlockCardView;
import android.alibaba.openatm.model.ImMessage;

public class DynamicCardSystemChatType extends AbstractChattingType {

    @Override
    public String getSchema() {
        return "fb_card_system";
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context mContext, ImMessage imMsg, PresenterChat mPresenterChat, boolean isHistory, PageTrackInfo pageTrackInfo) {
        return new DynamicCardSystemChatItem(mContext, imMsg, type, mPresenterChat, pageTrackInfo);
    }

    @Override
    public View newItemView(Context context, ViewGroup parent) {
        // Inflated with attachToRoot false so the list attaches the view itself.
        View item = LayoutInflater.from(context).inflate(R.layout.item_hermes_biz_card_freeblcok_middle, parent, false);

        DynamicCardViewHolder holder = new DynamicCardViewHolder();
        holder.mFreeBlockCardView = (FreeBlockCardView) item.findViewById(R.id.fb_card_container);
        holder.mIvLegal = (ImageView) item.findViewById(R.id.iv_legal);

        // bindToView returns early without this tag, so every item view must carry the holder.
        item.setTag(holder);
        return item;
    }
}
