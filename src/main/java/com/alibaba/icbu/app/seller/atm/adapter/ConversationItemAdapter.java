/*
 * Adapter over a caller-owned conversation list. getItem casts each element to ConversationData,
 * and getView binds name, relative time, last message and unread count into the row. The list is
 * kept by reference, so the caller must call notifyDataSetChanged after refilling it.
 */
package com.alibaba.icbu.app.seller.atm.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.atm.data.ConversationData;

import java.util.List;

/**
 * Rows of the seller conversation list: the conversation's name, its latest message, when that
 * was sent and the number of unread messages. It shows the caller's list, which the caller
 * refills.
 */
public class ConversationItemAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Not copied; every element must be a ConversationData, or getItem throws ClassCastException.
     */
    private final List conversations;

    public ConversationItemAdapter(Context context, List conversations) {
        this.context = context;
        this.conversations = conversations;
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public ConversationData getItem(int position) {
        return (ConversationData) conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.openatm_conversation_item, parent, false);
        }
        ConversationData conversation = getItem(position);
        // A null or empty name falls back to the target id.
        String name = conversation.getName();
        ((TextView) view.findViewById(R.id.name)).setText(name == null || name.length() == 0 ? conversation.getTargetId() : name);
        // A time of 0 or less shows no text. Otherwise the span is measured from now in whole
        // minutes, so a message sent five minutes ago shows as about "5 minutes ago".
        long time = conversation.getLastMessageTime();
        ((TextView) view.findViewById(R.id.conversation_time)).setText(time > 0
                ? DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS) : "");
        String lastMessage = conversation.getLastMessage();
        ((TextView) view.findViewById(R.id.conversation_last_message)).setText(lastMessage == null ? "" : lastMessage);
        TextView unread = (TextView) view.findViewById(R.id.unread);
        int count = conversation.getUnreadCount();
        // A count of 0 or less empties the badge and hides it with GONE, so it takes no space in
        // the row.
        unread.setText(count > 0 ? String.valueOf(count) : "");
        unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        return view;
    }
}
