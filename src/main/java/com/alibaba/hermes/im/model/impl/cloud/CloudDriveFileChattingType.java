/*
 * Registers the plain cloud-drive file card under its schema. It inflates the card layout and
 * caches the icon, name, size, divider and auto-reply views in a ViewHolder stored as the view's
 * tag. For each message it builds a CloudDriveFileChattingItem, which reads that holder back when
 * binding.
 */
package com.alibaba.hermes.im.model.impl.cloud;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.model.impl.CardChattingType;
import com.alibaba.hermes.im.model.impl.FileChattingItem;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import android.alibaba.openatm.model.ImMessage;

/**
 * 文件卡片ChattingType
 *
 */
public class CloudDriveFileChattingType extends CardChattingType {
    public CloudDriveFileChattingType() {
        super();
    }

    @Override
    public String getSchema() {
        return "_yunpan_schema_file";
    }

    @Override
    public View onCreateView(Context context, LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_hermes_chatting_yunpan_file, parent, false);
        CloudDriveFileChattingType.ViewHolder viewHolder = new CloudDriveFileChattingType.ViewHolder();
        view.setTag(viewHolder);
        viewHolder.mLoadableImageView = (LoadableImageView) view.findViewById(R.id.id_file_icon_item_yunpan_file);
        viewHolder.mFileNameText = (TextView) view.findViewById(R.id.id_file_name_item_yunpan_file);
        viewHolder.mFileSizeText = (TextView) view.findViewById(R.id.id_file_size_item_yunpan_file);
        viewHolder.mDivider = view.findViewById(R.id.view_bottom_divider);
        viewHolder.mAutoReplyView = (TextView) view.findViewById(R.id.auto_reply_view);
        return view;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage message, PresenterChat presenterChat, boolean isSelfMsg, PageTrackInfo pageTrackInfo) {
        // The last constructor parameter is showMenuActionArrow, so isSelfMsg is what decides that
        // flag.
        return new CloudDriveFileChattingItem(context, message, type, presenterChat, pageTrackInfo, isSelfMsg);
    }

    /**
     * Fields are package-private so the item class in this package can fill them directly.
     */
    public static class ViewHolder extends FileChattingItem.BaseFileViewHolder {
        LoadableImageView mLoadableImageView;
        TextView mFileNameText;
        TextView mFileSizeText;
    }
}
