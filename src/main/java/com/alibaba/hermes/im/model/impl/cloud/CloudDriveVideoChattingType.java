/*
 * Creates the row view for cloud-drive video messages and the CloudDriveVideoChattingItem that
 * binds it. onCreateView inflates the layout and looks up the progress ring, play icon, thumbnail,
 * and size and time labels into a ViewHolder stored as the view's tag. CloudDriveVideoChattingItem
 * reads that tag in onBindView and keeps it for progress updates.
 */
package com.alibaba.hermes.im.model.impl.cloud;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.model.impl.ContactChattingType;
import com.alibaba.hermes.im.model.impl.ImageChattingType;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.view.RingProgressBar;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import android.alibaba.openatm.model.ImMessage;

public class CloudDriveVideoChattingType extends ContactChattingType {
    /**
     * Views the video item toggles: the ring and play icon swap during progress, and the two
     * labels are shown or hidden per message.
     */
    public static class ViewHolder {
        RingProgressBar mRingProgressBar;
        View mPlayView;
        LoadableImageView mImageView;
        TextView mSizeText;
        TextView mTimeText;
    }

    @Override
    public View onCreateView(Context context, LayoutInflater layoutInflater, ViewGroup parent) {
        View convertView = layoutInflater.inflate(R.layout.item_hermes_chatting_yunpan_video, parent, false);

        ViewHolder holder = new CloudDriveVideoChattingType.ViewHolder();
        holder.mRingProgressBar = (RingProgressBar) convertView.findViewById(R.id.id_hermes_item_video_progress);
        holder.mPlayView = convertView.findViewById(R.id.id_hermes_item_video_play);
        holder.mImageView = (LoadableImageView) convertView.findViewById(R.id.id_hermes_item_video_image);
        holder.mSizeText = (TextView) convertView.findViewById(R.id.id_hermes_item_video_size);
        holder.mTimeText = (TextView) convertView.findViewById(R.id.id_hermes_item_video_time);
        // Tags thumbnail loads with this biz module; no broken-image drawable is set here.
        holder.mImageView.setBizModule("chat_message_video_cloud");

        // Clips the row, including the thumbnail and progress overlay, to the shared outline
        // shape.
        convertView.setOutlineProvider(ImageChattingType.OutlineProviderHolder.instance);
        convertView.setClipToOutline(true);
        convertView.setTag(holder);

        return convertView;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage message, PresenterChat presenterChat, boolean isHistory, PageTrackInfo pageTrackInfo) {
        return new CloudDriveVideoChattingItem(context, message, type, presenterChat, pageTrackInfo, isHistory);
    }

    @Override
    public String getSchema() {
        return "_yunpan_schema_video";
    }
}
