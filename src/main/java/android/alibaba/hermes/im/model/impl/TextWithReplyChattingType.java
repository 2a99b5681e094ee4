/*
 * Supplies the reply-message view type: onCreateView inflates the reply layout and stores its four
 * views in a Holder set as the view tag, convertDataToItemView wraps each message in a
 * TextWithReplyChattingItem whose onBindView reads that tag back, and getSchema names the type
 * with a fixed string.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.im.model.ChattingMultiItem;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

public class TextWithReplyChattingType extends ContactChattingType {

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage data,
                                                              PresenterChat presenterChat, boolean isLast,
                                                              PageTrackInfo pageTrackInfo) {
        // Passes the inherited type as the item's itemType.
        return new TextWithReplyChattingItem(context, data, type, presenterChat, pageTrackInfo, isLast);
    }

    @Override
    protected View onCreateView(Context context, LayoutInflater layoutInflater, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.item_hermes_chatting_type_text_reply, parent, false);
        Holder holder = new Holder();
        holder.mContentText = (TextView) view.findViewById(R.id.id_chatting_type_text_reply_text);
        holder.mContainerView = view.findViewById(R.id.id_layout_reply_container_in_chat_view);
        holder.mNameText = (TextView) view.findViewById(R.id.id_layout_reply_name_in_chat_view);
        holder.mReplyContentText = (TextView) view.findViewById(R.id.id_layout_reply_content_in_chat_view);
        // The tag lets each bind reach the four views without lookups; TextWithReplyChattingItem
        // casts it back to Holder.
        view.setTag(holder);
        return view;
    }

    /**
     * Main text, quote container, quoted sender name and quoted text views of one inflated row.
     */
    static class Holder {
        TextView mContentText;
        View mContainerView;
        TextView mNameText;
        TextView mReplyContentText;

    }

    @Override
    public String getSchema() {
        // Fixed key identifying this type.
        return "_default_schema_text_reply";
    }
}
