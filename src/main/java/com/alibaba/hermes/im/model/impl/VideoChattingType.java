/*
 * Builds the row view for video messages and pairs each message with a VideoChattingItem.
 * onCreateView inflates the video layout, collects its child views into a VideoItemHolder and
 * stores that holder as the view's tag. VideoChattingItem.onBindView reads the holder back on
 * every bind.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.view.RingProgressBar;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import android.alibaba.openatm.model.ImMessage;

public class VideoChattingType extends ContactChattingType {
    /**
     * Holds the video row's child views. The fields are package-private, so VideoChattingItem in
     * the same package reads them directly.
     */
    public static class VideoItemHolder extends FileChattingItem.BaseFileViewHolder {
        LoadableImageView mPreviewImageView;
        RingProgressBar mRingProgressBar;
        ProgressBar mProgressBar;
        View mPlayView;
        TextView mSizeText;
        TextView mTimeText;
    }

    @Override
    public View onCreateView(Context context, LayoutInflater inflater, ViewGroup parent) {
        // The layout is inflated without a parent, so the root's layout attributes from the XML
        // are not applied here.
        View view = inflater.inflate(R.layout.item_hermes_chatting_video, null);
        VideoItemHolder viewHolder = new VideoItemHolder();

        viewHolder.mPreviewImageView = (LoadableImageView) view.findViewById(R.id.id_hermes_item_video_image);
        viewHolder.mRingProgressBar = (RingProgressBar) view.findViewById(R.id.id_item_hermes_video_progress);
        viewHolder.mProgressBar = (ProgressBar) view.findViewById(R.id.id_item_hermes_video_sending_pb);
        viewHolder.mPlayView = view.findViewById(R.id.id_hermes_item_video_play);
        viewHolder.mSizeText = (TextView) view.findViewById(R.id.id_hermes_item_video_size);
        viewHolder.mTimeText = (TextView) view.findViewById(R.id.id_hermes_item_video_time);
        viewHolder.mPreviewImageView.setBizModule("chat_message_video");
        // The base-holder fields are filled as well, because the item passes this holder to
        // updateAutoMsgTips and updateContainer.
        viewHolder.mContainer = view.findViewById(R.id.view_container);
        viewHolder.mDivider = view.findViewById(R.id.view_bottom_divider);
        viewHolder.mAutoReplyView = view.findViewById(R.id.auto_reply_view);

        view.setTag(viewHolder);
        return view;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage imMessage, PresenterChat presenterChat, boolean isShowLeft, PageTrackInfo pageTrackInfo) {
        // isShowLeft is passed as the item's isSender argument.
        return new VideoChattingItem(context, imMessage, type, presenterChat, pageTrackInfo, isShowLeft);
    }

    @Override
    public String getSchema() {
        return "_default_schema_video";
    }
}
