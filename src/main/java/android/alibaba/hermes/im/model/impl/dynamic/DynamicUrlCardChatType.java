/*
 * Registers the chat message kind with schema "schema_url_card". It builds a
 * DynamicUrlCardChatItem for each message and inflates the row layout. The layout's card container
 * and text view are kept in a ViewHolder stored as the view tag, and the item reads that holder
 * back in onBindView.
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
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

public class DynamicUrlCardChatType extends CardChattingType {

    /**
     * Fields are package-private and read directly by DynamicUrlCardChatItem; the item toggles
     * visibility between the two views.
     */
    public static class ViewHolder {
        FreeBlockCardView mFreeBlockCardView;
        TextView mText;
    }

    @Override
    public String getSchema() {
        return "schema_url_card";
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage data, PresenterChat presenterChat,
                                                              boolean isReceivingMessage, PageTrackInfo trackInfo) {
        // Passes this type's inherited type value so the item knows its row type.
        return new DynamicUrlCardChatItem(context, data, type, presenterChat, trackInfo, isReceivingMessage);
    }

    @Override
    protected View onCreateView(Context context, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.item_hermes_biz_card_url, viewGroup, false);
        DynamicUrlCardChatType.ViewHolder vh = new DynamicUrlCardChatType.ViewHolder();
        vh.mFreeBlockCardView = (FreeBlockCardView) view.findViewById(R.id.fb_card_container);
        vh.mText = (TextView) view.findViewById(R.id.url_card_text);
        // Required: onBindView returns without binding when the tag is missing.
        view.setTag(vh);
        return view;
    }
}
