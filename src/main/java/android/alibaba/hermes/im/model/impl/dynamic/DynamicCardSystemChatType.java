/*
 * Creates the view and chat item for messages whose schema is fb_card_system, using the same card
 * layout as the middle card type.
 */
package android.alibaba.hermes.im.model.impl.dynamic;

import android.alibaba.hermes.im.model.ChattingMultiItem;
import android.alibaba.hermes.im.model.impl.AbstractChattingType;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.im.common.view.FreeBlockCardView;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.app.seller.R;

/**
 * 系统动态卡片消息Type
 */
public class DynamicCardSystemChatType extends AbstractChattingType {
    /**
     * Stores a DynamicCardViewHolder holding the layout's FreeBlockCardView as the view tag;
     * DynamicCardSystemChatItem.bindToView reads it and skips binding when it is absent.
     */
    @Override
    public View newItemView(Context context, ViewGroup parent) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.item_hermes_biz_card_freeblcok_middle,
                parent, false);

        DynamicCardViewHolder holder = new DynamicCardViewHolder();

        holder.mFreeBlockCardView = (FreeBlockCardView) itemView.findViewById(R.id.fb_card_container);

        itemView.setTag(holder);

        return itemView;
    }

    /**
     * The new item has no card URL or preview size yet, because setCardUrl is not called here, and
     * binding relies on both.
     */
    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage imMessage, PresenterChat presenterChat, boolean isLeft, PageTrackInfo pageTrackInfo) {
        ChattingMultiItem<ImMessage> multiItem = new DynamicCardSystemChatItem(context, imMessage, type, presenterChat, pageTrackInfo);
        return multiItem;
    }

    @Override
    public String getSchema() {
        return "fb_card_system";
    }
}
