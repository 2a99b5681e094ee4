/*
 * Shows each conversation of the shared list as one line of text naming its target. It keeps the
 * parent's list, count and item lookup and replaces only the row view.
 */
package com.alibaba.icbu.openatm.activity.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.openatm.provider.data.ConversationData;

import java.util.List;

/**
 * Rows of the recent chats: one per conversation, showing who it is with.
 */
public class RecentConversationAdapter extends ConversationItemAdapter {
    public RecentConversationAdapter(Context context, List<ConversationData> conversations) {
        super(context, conversations);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView
                : (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        ConversationData data = getItem(position);
        // Only a null name falls back to the target id; an empty name gives an empty row.
        view.setText(data.getTargetName() != null ? data.getTargetName() : data.getTargetId());
        return view;
    }
}
