/*
 * Inflates the video reply row with a source bubble and a translated bubble, caches its child
 * views in a Holder stored as the view's tag, and creates VideoWithReplyWithTranslateChattingItem
 * to bind each message. That item casts the tag back to this Holder and uses the source,
 * translated and state views set here. The ids looked up in onCreateView must therefore exist in
 * the inflated layout.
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

public class VideoWithReplyWithTranslateChattingType extends VideoWithReplyChattingType {

    @Override
    public View onCreateView(Context context, LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_hermes_chatting_type_video_reply_translate, parent, false);

        Holder holder = new Holder();

        // The item's long-click listener compares against these ids: the source content view and
        // the preview image count as the source side.
        holder.sourceContentView = itemView.findViewById(R.id.chat_video_reply_source_content);
        holder.translatedContentView = itemView.findViewById(R.id.chat_video_reply_translate_content);
        holder.translatedText = (TextView) itemView.findViewById(R.id.textview_translated);
        holder.stateText = (TextView) itemView.findViewById(R.id.chat_text_translate_state);


        holder.mContainerView = itemView.findViewById(R.id.id_layout_reply_container_in_chat_view);
        holder.mNameText = (TextView) itemView.findViewById(R.id.id_layout_reply_name_in_chat_view);
        holder.mLeftDivider = itemView.findViewById(R.id.view_left_divider);
        holder.mBottomDivider = itemView.findViewById(R.id.view_bottom_divider);

        holder.mPreviewImageView = (LoadableImageView) itemView.findViewById(R.id.id_layout_reply_content_in_chat_view_vid_img);
        holder.mPlayView = itemView.findViewById(R.id.id_hermes_item_video_play);
        holder.mRingProgressBar = (RingProgressBar) itemView.findViewById(R.id.id_item_hermes_video_progress);
        holder.replyTransLeftLine = itemView.findViewById(R.id.tv_reply_trans_left_line);
        holder.mContent = (StructMessageView) itemView.findViewById(R.id.id_chatting_type_text_reply_struct);
        // The tag links the view to its holder, so binding skips repeated findViewById calls.
        itemView.setTag(holder);
        return itemView;
    }

    @Override
    public String getSchema() {
        return "_default_schema_vid_reply_translate";
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage message, PresenterChat presenterChat, boolean isMySend, PageTrackInfo trackInfo) {
        // The item's constructor sets its translate type and passes the other arguments to the
        // video reply item.
        return new VideoWithReplyWithTranslateChattingItem(context, message, type, presenterChat, trackInfo, isMySend);
    }

    /**
     * Adds the source bubble, translated bubble, translated text, state label and left line views
     * to the inherited reply and video fields.
     */
    public static class Holder extends VideoWithReplyChattingType.Holder {

        public View sourceContentView;
        public View translatedContentView;
        public TextView translatedText;
        public TextView stateText;
        public View replyTransLeftLine;

    }
}
