/*
 * Declares the row type for messages whose schema string is "_yunpan_schema_video". It inflates
 * the video layout and caches its image view in a ViewHolder stored as the view tag. It turns each
 * message into a CloudDriveVideoChattingItem, whose updateUI later reads that holder back.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.R;
import android.alibaba.hermes.im.model.ChattingMultiItem;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.intl.android.picture.widget.LoadableImageView;

/**
 * 云盘视频消息
 */
public class CloudDriveVideoChattingType extends ContactChattingType {

    public static class ViewHolder {
        /**
         * Filled once in onCreateView and read by the item's updateUI on each bind.
         */
        LoadableImageView mLoadableImageView;
    }

    @Override
    public String getSchema() {
        return "_yunpan_schema_video";
    }

    @Override
    protected View onCreateView(Context context, LayoutInflater mLayoutInflater, ViewGroup parent) {
        View view = mLayoutInflater.inflate(R.layout.item_hermes_chatting_yunpan_video, parent, false);
        ViewHolder holder = new ViewHolder();
        // The tag and its image view are both set before the view is returned, so any bind sees a
        // complete holder.
        view.setTag(holder);
        holder.mLoadableImageView = (LoadableImageView) view.findViewById(R.id.image);
        return view;
    }


    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage data, PresenterChat mPresenterChat, boolean isSelf, PageTrackInfo pageTrackInfo) {
        // type is the inherited field, passed on as the item's chatting type.
        return new CloudDriveVideoChattingItem(context, data, type, mPresenterChat, pageTrackInfo, isSelf);
    }

}
