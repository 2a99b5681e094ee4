/*
 * Creates the view type for video reply bubbles. It inflates the layout, collects the needed views
 * into a Holder stored as the view's tag, and makes a VideoWithReplyChattingItem for each message,
 * which reads that Holder back in onBindView.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.view.RingProgressBar;
import com.alibaba.hermes.im.view.StructMessageView;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import android.alibaba.openatm.model.ImMessage;

public class VideoWithReplyChattingType extends ReplyChattingType{
    @Override
    public View onCreateView(Context context, LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_hermes_chatting_type_video_reply, parent, false);

        VideoWithReplyChattingType.Holder holder = new VideoWithReplyChattingType.Holder();
        holder.mContainerView = view.findViewById(R.id.id_layout_reply_container_in_chat_view);
        holder.mNameText = (TextView) view.findViewById(R.id.id_layout_reply_name_in_chat_view);
        holder.mLeftDivider = view.findViewById(R.id.view_left_divider);
        holder.mBottomDivider = view.findViewById(R.id.view_bottom_divider);
        holder.mPreviewImageView = (LoadableImageView) view.findViewById(R.id.id_layout_reply_content_in_chat_view_vid_img);
        holder.mPlayView = view.findViewById(R.id.id_hermes_item_video_play);
        holder.mRingProgressBar = (RingProgressBar) view.findViewById(R.id.id_item_hermes_video_progress);
        holder.mContent = (StructMessageView) view.findViewById(R.id.id_chatting_type_text_reply_struct);
        // The holder is stored as the tag so binding retrieves its views without repeating
        // findViewById.
        view.setTag(holder);
        return view;
    }

    /**
     * Adds the thumbnail, play icon and ring progress bar to the base reply holder fields; the
     * item toggles the icon and bar during downloads.
     */
    public static class Holder extends ReplyChattingType.Holder {
        LoadableImageView mPreviewImageView;
        View mPlayView;
        RingProgressBar mRingProgressBar;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage data, PresenterChat presenterChat, boolean openAt, PageTrackInfo pageTrackInfo) {
        // The type's own view type value is handed to each item it creates.
        return new VideoWithReplyChattingItem(context, data, this.type, presenterChat, pageTrackInfo, openAt);
    }

    @Override
    public String getSchema() {
        // Schema key for this chatting type.
        return "_default_schema_vid_reply";
    }
}
