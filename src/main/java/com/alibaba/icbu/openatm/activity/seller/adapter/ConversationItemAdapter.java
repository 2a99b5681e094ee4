/*
 * Binds conversation records into list rows: the target name, or its id when the name is null or
 * empty, the latest message, a relative send time and an unread badge. The list is held by
 * reference, so a caller that refills it must then call notifyDataSetChanged.
 */
package com.alibaba.icbu.openatm.activity.seller.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.icbu.openatm.IdRes;
import com.alibaba.icbu.openatm.LayoutRes;
import com.alibaba.icbu.openatm.provider.data.ConversationData;

import java.util.List;

/**
 * Rows of the conversation list: the target's name, the latest message, when it was sent and the
 * number of unread messages. It shows the caller's list, which the caller refills.
 */
public class ConversationItemAdapter extends BaseAdapter {
    protected final Context context;
    private final List<ConversationData> conversations;

    public ConversationItemAdapter(Context context, List<ConversationData> conversations) {
        this.context = context;
        this.conversations = conversations;
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public ConversationData getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so an id names a slot rather than a conversation.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(LayoutRes.atm_conversation_item, parent, false);
        }
        ConversationData conversation = getItem(position);
        String name = conversation.getTargetName();
        ((TextView) view.findViewById(IdRes.name)).setText(name == null || name.length() == 0 ? conversation.getTargetId() : name);
        long time = conversation.getLastMessageTime();
        ((TextView) view.findViewById(IdRes.conversation_time)).setText(time > 0
                ? DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS) : "");
        TextView unread = (TextView) view.findViewById(IdRes.unread);
        int count = conversation.getUnreadCount();
        unread.setText(count > 0 ? String.valueOf(count) : "");
        // GONE rather than INVISIBLE, so a row with no unread messages takes no room for the
        // badge.
        unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        String lastMessage = conversation.getLastMessage();
        ((TextView) view.findViewById(IdRes.conversation_last_message)).setText(lastMessage == null ? "" : lastMessage);
        return view;
    }
}
