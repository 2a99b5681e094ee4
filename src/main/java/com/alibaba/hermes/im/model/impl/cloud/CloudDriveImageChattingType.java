/*
 * Creates the row view for cloud-drive image messages and the item that binds it. onCreateView
 * inflates the layout, configures the image view and stores a ViewHolder as the view's tag, which
 * CloudDriveImageChattingItem.onBindView casts back. convertDataToItemView builds one such item
 * per message.
 */
package com.alibaba.hermes.im.model.impl.cloud;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.model.impl.ContactChattingType;
import com.alibaba.hermes.im.model.impl.ImageChattingType;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import android.alibaba.openatm.model.ImMessage;

public class CloudDriveImageChattingType extends ContactChattingType {
    /**
     * Holds the image view so binding avoids repeated lookups; it must be the tag of every view
     * this type creates.
     */
    public static class ViewHolder {
        LoadableImageView mLoadableImageView;
    }

    @Override
    public View onCreateView(Context context, LayoutInflater layoutInflater, ViewGroup parent) {
        View convertView = layoutInflater.inflate(R.layout.item_hermes_chatting_yunpan_image, parent, false);

        ViewHolder holder = new CloudDriveImageChattingType.ViewHolder();
        holder.mLoadableImageView = (LoadableImageView) convertView.findViewById(R.id.image);
        holder.mLoadableImageView.setBizModule("chat_message_small_cloud");
        holder.mLoadableImageView.setBrokenImage(R.drawable.ic_err_pic);
        // Clips the whole row to the shared outline provider's shape.
        convertView.setOutlineProvider(ImageChattingType.OutlineProviderHolder.instance);
        convertView.setClipToOutline(true);
        convertView.setTag(holder);

        return convertView;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage message, PresenterChat presenterChat, boolean isHistory, PageTrackInfo pageTrackInfo) {
        return new CloudDriveImageChattingItem(context, message, type, presenterChat, pageTrackInfo, isHistory);
    }

    @Override
    public String getSchema() {
        return "_yunpan_schema_image";
    }
}
