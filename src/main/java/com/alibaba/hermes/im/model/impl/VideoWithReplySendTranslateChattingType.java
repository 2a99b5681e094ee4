/*
 * Inflates a video reply row layout, looks up its child views once into a Holder kept as the
 * view's tag, and reports the schema key and item factory for this row kind. A bound item later
 * reads that Holder back through getTag, and convertDataToItemView creates the item for each
 * message.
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

public class VideoWithReplySendTranslateChattingType extends VideoWithReplyChattingType {

    @Override
    public View onCreateView(Context context, LayoutInflater inflater, ViewGroup parent) {
        // Passing parent with attachToRoot false gives the view layout params from the parent
        // without adding it, leaving the adapter to attach it.
        View itemView = inflater.inflate(R.layout.item_hermes_chatting_type_video_reply_translate_input, parent, false);

        Holder holder = new Holder();

        // These two views are what this Holder adds; the lookups below fill fields inherited from
        // VideoWithReplyChattingType.Holder.
        holder.sourceLine = itemView.findViewById(R.id.chat_source_line);
        holder.sourceText = (TextView) itemView.findViewById(R.id.chat_text_source);

        holder.mContainerView = itemView.findViewById(R.id.id_layout_reply_container_in_chat_view);
        holder.mNameText = (TextView) itemView.findViewById(R.id.id_layout_reply_name_in_chat_view);
        holder.mLeftDivider = itemView.findViewById(R.id.view_left_divider);
        holder.mBottomDivider = itemView.findViewById(R.id.view_bottom_divider);

        holder.mPreviewImageView = (LoadableImageView) itemView.findViewById(R.id.id_layout_reply_content_in_chat_view_vid_img);
        holder.mPlayView = itemView.findViewById(R.id.id_hermes_item_video_play);
        holder.mRingProgressBar = (RingProgressBar) itemView.findViewById(R.id.id_item_hermes_video_progress);
        holder.mContent = (StructMessageView) itemView.findViewById(R.id.id_chatting_type_text_reply_struct);

        // Keeping the holder as the tag lets each bind reuse the found views instead of searching
        // the tree again; any binder that casts the tag expects this Holder subclass.
        itemView.setTag(holder);
        return itemView;
    }

    @Override
    public String getSchema() {
        return "_default_schema_vid_reply_translate_input";
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage message, PresenterChat presenterChat, boolean isMySend, PageTrackInfo trackInfo) {
        // type is the inherited field, passed on unchanged with the message, presenter and
        // tracking info.
        return new VideoWithReplySendTranslateChattingItem(context, message, type, presenterChat, trackInfo, isMySend);
    }

    /**
     * Adds the source line and source text views found in onCreateView; either is null if the
     * inflated layout lacks its id.
     */
    public static class Holder extends VideoWithReplyChattingType.Holder {
        public View sourceLine;
        public TextView sourceText;

    }
}
