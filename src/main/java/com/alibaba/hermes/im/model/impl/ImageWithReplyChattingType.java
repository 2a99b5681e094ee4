/*
 * Builds the chat row for a message that replies to an image, and maps a message to the item that
 * binds it. onCreateView inflates the row and keeps its child views in a Holder stored as the
 * view's tag. The translate items' onBindView methods read that Holder back by casting getTag().
 * convertDataToItemView wraps the message in an ImageWithReplyChattingItem, and getSchema returns
 * this row kind's key.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import android.alibaba.openatm.model.ImMessage;

public class ImageWithReplyChattingType extends ReplyChattingType {

    /**
     * Adds only the image view for the replied-to content; the other view fields come from
     * ReplyChattingType.Holder.
     */
    public static class Holder extends ReplyChattingType.Holder {
        LoadableImageView mReplyContentImg;
    }

    @Override
    public View onCreateView(Context context, LayoutInflater inflater, ViewGroup parentView) {
        // attachToRoot is false, so the parent only supplies layout params and the view is
        // returned unattached.
        View view = inflater.inflate(R.layout.item_hermes_chatting_type_image_reply, parentView, false);
        ImageWithReplyChattingType.Holder holder = new ImageWithReplyChattingType.Holder();

        holder.mContainerView = view.findViewById(R.id.id_layout_reply_container_in_chat_view);
        holder.mNameText = view.findViewById(R.id.id_layout_reply_name_in_chat_view);
        holder.mReplyContentImg = view.findViewById(R.id.id_layout_reply_content_in_chat_view_img);
        holder.mLeftDivider = view.findViewById(R.id.view_left_divider);
        holder.mBottomDivider = view.findViewById(R.id.view_bottom_divider);
        holder.mContent = view.findViewById(R.id.id_chatting_type_text_reply_struct);

        // The Holder must be stored as the tag before returning, because binding code casts
        // getTag() back to a Holder.
        view.setTag(holder);

        return view;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage message,
                                                              PresenterChat imPresenterChat,
                                                              boolean isSelfMessage,
                                                              PageTrackInfo pageTrackInfo) {
        // The inherited type value is passed on as the item's chattingType.
        return new ImageWithReplyChattingItem(context, message, type, imPresenterChat, pageTrackInfo, isSelfMessage);
    }

    @Override
    public String getSchema() {
        // Fixed key for this row kind; the translate-input subclass overrides it with its own key.
        return "_default_schema_img_reply";
    }
}
