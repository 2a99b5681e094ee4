/*
 * Defines the row type for local files being sent. It inflates the file row layout and caches the
 * icon, name, size, send-state and progress views in a ViewHolder stored as the view's tag. Each
 * message is wrapped in a LocalFileChattingItem, and a fixed schema string keys this type.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.openatm.model.ImMessage;

/**
 * Builds the rows of local files that are being sent.
 */
public class LocalFileChattingType extends CardChattingType {

    @Override
    public View onCreateView(Context context, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // attachToRoot is false, so the caller's list adds the row itself and viewGroup only
        // supplies layout params.
        View view = layoutInflater.inflate(R.layout.item_hermes_chatting_local_file, viewGroup, false);
        ViewHolder holder = new ViewHolder();
        holder.mImageView = view.findViewById(R.id.id_local_file_icon);
        holder.mFileNameText = view.findViewById(R.id.id_local_file_name);
        holder.mFileSizeText = view.findViewById(R.id.id_local_file_size);
        holder.mSendStateText = view.findViewById(R.id.id_local_file_send_state);
        holder.mProgressBar = view.findViewById(R.id.id_local_file_progressbar);
        // The holder travels with the view as its tag, so each inflated row looks up its views
        // once rather than on every bind.
        view.setTag(holder);
        return view;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage imMessage, PresenterChat presenterChat, boolean selfMsgType, PageTrackInfo viewTrackInfo) {
        // type is the view-type id held by the base type; selfMsgType goes through as the item's
        // last argument.
        return new LocalFileChattingItem(context, imMessage, type, presenterChat, viewTrackInfo, selfMsgType);
    }

    @Override
    public String getSchema() {
        // Fixed string that identifies this row type, distinct from the other schemas in this
        // package such as "_default_schema_text".
        return "_local_schema_file";
    }

    /**
     * Fields are package-private, so only classes in this package can read them.
     */
    public static class ViewHolder {
        ImageView mImageView;
        TextView mFileNameText;
        TextView mFileSizeText;
        TextView mSendStateText;
        ProgressBar mProgressBar;
    }
}
