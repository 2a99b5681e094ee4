/*
 * Creates the row view and the item for image messages. onCreateView inflates the image row and
 * stores the image view, the ring progress bar and the shared file-row views in an ImageViewHolder
 * set as the view's tag. It also sets the image view's broken-image drawable and business module.
 * convertDataToItemView wraps each message in an ImageChattingItem, which reads that holder back
 * in onBindView.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.graphics.Outline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.view.RingProgressBar;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import android.alibaba.openatm.model.ImMessage;

/**
 * 聊天消息类型：图片消息
 */
public class ImageChattingType extends ContactChattingType {

    /**
     * The fields are package-private and are read directly by ImageChattingItem.
     */
    public static class ImageViewHolder extends FileChattingItem.BaseFileViewHolder {
        LoadableImageView image;
        RingProgressBar mRingProgressBar;
    }

    @Override
    public View onCreateView(Context context, LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_hermes_chatting_type_image, parent, false);
        ImageViewHolder holder = new ImageViewHolder();

        holder.image = (LoadableImageView) view.findViewById(R.id.image);
        holder.mRingProgressBar = (RingProgressBar) view.findViewById(R.id.id_image_progressbar_item_hermes_chatting_image);

        holder.image.setBrokenImage(R.drawable.ic_err_pic);
        holder.image.setBizModule("chat_message_small");
        holder.mDivider = view.findViewById(R.id.view_bottom_divider);
        holder.mAutoReplyView = (TextView) view.findViewById(R.id.auto_reply_view);
        holder.mContainer = view.findViewById(R.id.view_container);
        view.setTag(holder);
        return view;
    }

    @Override
    public String getSchema() {
        return "_default_schema_image";
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage data, PresenterChat presenterChat, boolean selfMessage, PageTrackInfo pageTrackInfo) {
        return new ImageChattingItem(context, data, type, presenterChat, pageTrackInfo, selfMessage);
    }

    /**
     * Holds one shared outline provider, created when this holder class is first used. It gives
     * any view it is set on a rounded-rectangle outline covering its full bounds, with a 10-pixel
     * corner radius.
     */
    public static final class OutlineProviderHolder {
        public static ViewOutlineProvider instance = new ViewOutlineProvider() {

            @Override
            public void getOutline(View view, Outline outline) {
                // Width and height are read on every call, so the outline follows the view's
                // current size.
                float corner = 10;
                int left = 0;
                int top = 0;
                int right = view.getWidth();
                int bottom = view.getHeight();
                outline.setRoundRect(
                        left,
                        top,
                        right,
                        bottom,
                        corner);
            }
        };
    }
}
