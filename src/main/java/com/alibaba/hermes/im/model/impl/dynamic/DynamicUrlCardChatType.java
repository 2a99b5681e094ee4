/*
 * Supplies the chat list with URL card rows. onCreateView inflates a layout holding a FreeBlock
 * card container and a fallback text view, then stores both in a ViewHolder tag.
 * convertDataToItemView wraps each message in a DynamicUrlCardChatItem, whose onBindView reads
 * that tag. getSchema returns the key for this row type.
 */
package com.alibaba.hermes.im.model.impl.dynamic;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.model.impl.CardChattingType;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.view.FreeBlockCardView;
import android.alibaba.openatm.model.ImMessage;

public class DynamicUrlCardChatType extends CardChattingType {

    @Override
    public View onCreateView(Context context, LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_hermes_biz_card_url, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.mFreeBlockCardView = (FreeBlockCardView) view.findViewById(R.id.fb_card_container);
        holder.mText = (TextView) view.findViewById(R.id.url_card_text);
        // The item's onBindView returns early when this tag is missing.
        view.setTag(holder);
        return view;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage data, PresenterChat presenterChat,
                                                              boolean isSendMsg, PageTrackInfo trackInfo) {
        return new DynamicUrlCardChatItem(context, data, type, presenterChat, trackInfo, isSendMsg);
    }

    @Override
    public String getSchema() {
        return "schema_url_card";
    }

    /**
     * The fields are package-private so that DynamicUrlCardChatItem can switch between the card
     * and the text directly.
     */
    public static class ViewHolder {
        TextView mText;
        FreeBlockCardView mFreeBlockCardView;
    }
}
