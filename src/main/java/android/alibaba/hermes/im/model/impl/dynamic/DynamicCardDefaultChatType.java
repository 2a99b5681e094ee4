/*
 * Maps "fb_card_default" messages to DynamicCardDefaultChatItem and builds their view.
 * onCreateView inflates the FreeBlock card layout and stores a DynamicCardViewHolder as the root
 * tag; the item reads that tag in onBindView and skips binding when it is missing.
 */
package android.alibaba.hermes.im.model.impl.dynamic;

import android.alibaba.hermes.im.model.ChattingMultiItem;
import android.alibaba.hermes.im.model.impl.CardChattingType;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.im.common.view.FreeBlockCardView;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.app.seller.R;

public class DynamicCardDefaultChatType extends CardChattingType {

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage data, PresenterChat presenterChat, boolean imageMirrorSetting, PageTrackInfo trackInfo) {
        // Passes this type's own type value, so each item reports the view type it was created
        // for.
        return new DynamicCardDefaultChatItem(context, data, type, presenterChat, trackInfo, imageMirrorSetting);
    }

    @Override
    protected View onCreateView(Context context, LayoutInflater inflater, ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.item_hermes_biz_card_freeblcok_chat, viewGroup, false);
        DynamicCardViewHolder holder = new DynamicCardViewHolder();
        // The card container is the only view kept in the holder; the item sizes it and fills it
        // on every bind.
        holder.mFreeBlockCardView = view.findViewById(R.id.fb_card_container);
        view.setTag(holder);
        return view;
    }

    @Override
    public String getSchema() {
        return "fb_card_default";
    }
}
