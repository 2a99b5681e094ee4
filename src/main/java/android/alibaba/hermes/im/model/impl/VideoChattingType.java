/*
 * Builds the list row for video messages. onCreateView inflates the video layout, gathers its six
 * child views into a VideoItemHolder stored as the view tag, and clips the row to the outline
 * shared with image rows. convertDataToItemView wraps each message in a VideoChattingItem, whose
 * onBindView casts the tag back to VideoItemHolder and keeps it for later progress updates.
 * getSchema returns the key string for this type.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.im.model.ChattingMultiItem;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.hermes.im.view.RingProgressBar;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class VideoChattingType extends ContactChattingType {
    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage message, PresenterChat presenterChat, boolean isFromXiaoHong, PageTrackInfo pageTrackInfo) {
        // The boolean flag is passed as the item's isInHistory argument.
        return new VideoChattingItem(context, message, type, presenterChat, pageTrackInfo, isFromXiaoHong);
    }

    @Override
    protected View onCreateView(Context context, LayoutInflater inflater, ViewGroup viewGroup) {
        // With a null parent, the root's layout params are not generated from a containing layout.
        View view = inflater.inflate(R.layout.item_hermes_chatting_video, null);
        VideoItemHolder holder = new VideoItemHolder();
        holder.mPreviewImageView = (LoadableImageView)view.findViewById(R.id.id_hermes_item_video_image);
        holder.mRingProgressBar = (RingProgressBar)view.findViewById(R.id.id_item_hermes_video_progress);
        holder.mProgressBar = (ProgressBar)view.findViewById(R.id.id_item_hermes_video_sending_pb);
        holder.mPlayView = view.findViewById(R.id.id_hermes_item_video_play);
        holder.mSizeText = (TextView)view.findViewById(R.id.id_hermes_item_video_size);
        holder.mTimeText = (TextView)view.findViewById(R.id.id_hermes_item_video_time);
        // The shared outline provider together with clipToOutline clips the preview to the same
        // shape as image bubbles.
        view.setOutlineProvider(ImageChattingType.OutlineProviderHolder.instance);
        view.setClipToOutline(true);
        view.setTag(holder);
        return view;
    }

    @Override
    public String getSchema() {
        return "_default_schema_video";
    }


    /**
     * Package-private so VideoChattingItem can cast the row tag to it and keep the reference for
     * async updates.
     */
    static class VideoItemHolder {
        LoadableImageView mPreviewImageView;
        RingProgressBar mRingProgressBar;
        ProgressBar mProgressBar;
        View mPlayView;
        TextView mSizeText;
        TextView mTimeText;
    }
}
