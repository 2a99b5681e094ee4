/*
 * Sets up voice messages in the chat list. onCreateView inflates the voice layout and caches its
 * child views in a VoiceItemHolder, which it stores as the view's tag. convertDataToItemView wraps
 * each message in a VoiceChattingItem built with this type's inherited type value. getSchema
 * supplies the fixed key for this chatting type.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.openatm.model.ImMessage;

public class VoiceChattingType extends ContactChattingType {

    /**
     * Holds the views looked up once in onCreateView, so later binding reads fields instead of
     * searching the view tree again.
     */
    public static class VoiceItemHolder {
        public View voiceContent;
        public ImageView voiceIcon;
        public TextView voiceLength;
        public TextView mAutoReplyView;
        public ImageView voiceUnread;
        public View mContainer;
        public View mDivider;

        // 语音播放进度条
        public SeekBar voiceProgress;
    }

    @Override
    public String getSchema() {
        return "_default_schema_voice";
    }

    @Override
    public View onCreateView(Context context, LayoutInflater inflater,
                             ViewGroup parent) {
        // Inflating with a null parent means the root's layout_* attributes apply only once the
        // list attaches the view to its parent.
        View convertView = inflater
                .inflate(
                        R.layout.item_hermes_chatting_type_voice,
                        null);
        VoiceItemHolder holder = new VoiceItemHolder();
        holder.voiceContent = convertView.findViewById(R.id.voice_content);
        holder.voiceLength = (TextView) convertView
                .findViewById(R.id.voice_length);
        holder.voiceIcon = (ImageView) convertView
                .findViewById(R.id.voice_icon);
        holder.voiceUnread = (ImageView) convertView
                .findViewById(R.id.voice_unread_icon);
        holder.voiceProgress = convertView.findViewById(R.id.voice_progress);
        // The holder travels with the view as its tag, so a recycled view can be rebound without
        // further findViewById calls.
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context,
                                                              ImMessage msg, PresenterChat presenter, final boolean isSend, PageTrackInfo pageTrackInfo) {
        // The send direction is passed as the last argument, and type is the field inherited from
        // ContactChattingType.
        return new VoiceChattingItem(context, msg, type, presenter, pageTrackInfo, isSend);
    }
}
