/*
 * Chat type for cloud voice and video call records. It supplies the inner bubble layout that
 * ContactChattingType places in its container. The text, icon and content row are cached in a
 * holder on the view tag for CloudVideoVoiceChattingItem to read. It also creates that item for
 * each message under its schema.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.openatm.model.ImMessage;

public class CloudVideoVoiceTalkChattingType extends ContactChattingType {

    @Override
    public View onCreateView(Context context, LayoutInflater inflater, ViewGroup parent) {
        // Inflated without a parent; ContactChattingType.newItemView adds it to the bubble
        // container.
        View view = inflater.inflate(R.layout.item_cloud_video_voice_talk, null);
        ViewHolder holder = new ViewHolder();
        holder.tvContent = view.findViewById(R.id.tv_content);
        holder.ivIcon = view.findViewById(R.id.iv_icon);
        holder.llContent = view.findViewById(R.id.ll_item_content);
        view.setTag(holder);
        return view;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage msg, PresenterChat presenterChat, boolean isMine, PageTrackInfo pageTrackInfo) {
        // isMine becomes the item's isSelfAlibaba flag, and type becomes its position.
        return new CloudVideoVoiceChattingItem(context, msg, type, presenterChat, pageTrackInfo, isMine);
    }

    @Override
    public String getSchema() {
        return "_default_schema_cloud_video_talk";
    }

    /**
     * Filled once in onCreateView; CloudVideoVoiceChattingItem reads it back from the view tag on
     * every bind.
     */
    public static class ViewHolder {
        public TextView tvContent;// 内容
        public ImageView ivIcon;// 图片
        public LinearLayout llContent;// 聊天内容
    }
}
