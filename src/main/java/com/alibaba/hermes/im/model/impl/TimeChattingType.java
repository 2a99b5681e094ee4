/*
 * Creates the time separator row from R.layout.item_hermes_chatting_type_system and turns a
 * message into a TimeChattingItem. newItemView caches the single text view in a ViewHolder stored
 * as the view's tag, which TimeChattingItem.bindToView reads back.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.openatm.model.ImMessage;

public class TimeChattingType extends AbstractChattingType {
    @Override
    public View newItemView(Context context, ViewGroup parent) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_hermes_chatting_type_system, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.message = (TextView)convertView.findViewById(R.id.id_message_text);
        convertView.setTag(viewHolder);
        return convertView;
    }

    @Override
    public String getSchema() {
        return "_default_schema_time";
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context mContext, ImMessage message, PresenterChat mPresenterChat, boolean nextMessageMine, PageTrackInfo mPageTrackInfo) {
        // nextMessageMine is not passed on here; a time row takes no sender side.
        return new TimeChattingItem(mContext, message, this.type,mPresenterChat, mPageTrackInfo);
    }

    public static class ViewHolder {
        /**
         * Package-private, and read directly by TimeChattingItem in the same package.
         */
        TextView message;
    }
}
