package com.alibaba.icbu.app.seller.activity.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.plugin.AliSellerPluginResource;
import com.alibaba.icbu.app.seller.ui.ImageBadgeView;

import java.util.List;

/**
 * Each row shows a MessageItem's icon with an unread badge, plus title, info and time.
 */
public class MessageAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater = null;
    private List<MessageItem> messageList;

    public MessageAdapter(Context context, List messageList) {
        layoutInflater = LayoutInflater.from(context);
        this.messageList = messageList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return messageList != null ? messageList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // This returns the position, not the MessageItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.ui_message_listitem, null);
            holder = new MessageViewHolder();

            holder.alarm = (ImageBadgeView) convertView.findViewById(R.id.alarm);
            holder.message_title = (TextView) convertView.findViewById(R.id.message_title);
            holder.message_info = (TextView) convertView.findViewById(R.id.message_info);
            holder.time = (TextView) convertView.findViewById(R.id.time);

            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }
        AliSellerPluginResource.getInstance().loadImage(messageList.get(position).iconUri,
                holder.alarm);
        int unread = messageList.get(position).unread;
        // For id "message_sys" (any case), a plain badge shows without a count. Other ids show the
        // number, e.g. 3. Zero or less hides the badge. messageId must be non-null whenever unread
        // is positive.
        if (unread > 0) {
            if (messageList.get(position).messageId.equalsIgnoreCase("message_sys")) {
                holder.alarm.showBadge();

            } else {
                holder.alarm.setNumber(unread);

            }
        } else {
            holder.alarm.hideBadge();
        }
        holder.message_title.setText(messageList.get(position).messageTitle);
        // A null info leaves whatever text this recycled row showed before.
        if (messageList.get(position).messageInfo != null) {
            holder.message_info.setText(messageList.get(position).messageInfo);
        }
        holder.time.setText(messageList.get(position).time);
        // The view id is set to the item's id, so handlers can identify the row via getId().
        convertView.setId(messageList.get(position).id);
        return convertView;
    }

    static class MessageViewHolder {
        ImageBadgeView alarm;
        TextView message_title;
        TextView message_info;
        TextView time;

        private MessageViewHolder() {}
    }

}
