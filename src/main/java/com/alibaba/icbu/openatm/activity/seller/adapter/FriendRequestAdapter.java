/*
 * Binds friend requests into single-text rows built from the sender's name, the request text and
 * its handled state, and opens the sender's profile on tap. Each item pairs request data with an
 * optional contact; the contact's name is preferred, and the author id is the fallback.
 */
package com.alibaba.icbu.openatm.activity.seller.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.icbu.openatm.StringIds;
import com.alibaba.icbu.openatm.activity.seller.AtmProfileActivity;
import com.alibaba.icbu.openatm.provider.data.ContactInfo;
import com.alibaba.icbu.openatm.provider.data.RequestData;
import com.alibaba.icbu.openatm.provider.data.RequestItem;

import java.util.List;

/**
 * Rows of the friend requests: who sent it, its text and whether it was accepted or turned down; a
 * tap opens the sender's profile.
 */
public class FriendRequestAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<RequestItem> items;

    public FriendRequestAdapter(Activity activity, List<RequestItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RequestItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the request message ids, not positions.
        return getItem(position).getRequest().getMsgId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view that isn't a TextView is replaced by a new platform single-line row.
        TextView view = convertView instanceof TextView ? (TextView) convertView
                : (TextView) LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
        final RequestItem item = getItem(position);
        final RequestData data = item.getRequest();
        ContactInfo contact = item.getContact();
        String name = contact != null && contact.getName() != null ? contact.getName() : data.getAuthorId();
        // String.valueOf turns a null fallback id into the text "null" instead of throwing.
        StringBuilder text = new StringBuilder(String.valueOf(name));
        if (data.getContent() != null) {
            text.append(": ").append(data.getContent());
        }
        // Sub-types 100 and 101 add the accepted or ignored label, and other sub-types add no
        // suffix; e.g. name N, content "hi" and sub-type 100 give "N: hi (" + accepted label +
        // ")".
        if (data.getSubType() == 100) {
            text.append(" (").append(activity.getString(StringIds.friend_accept_state)).append(')');
        } else if (data.getSubType() == 101) {
            text.append(" (").append(activity.getString(StringIds.friend_ignore_state)).append(')');
        }
        view.setText(text);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AtmProfileActivity.class);
                intent.putExtra("targetId", data.getAuthorId());
                // The profile opens in add-friend mode only for sub-type 0.
                intent.putExtra("isAddFriend", data.getSubType() == 0);
                activity.startActivity(intent);
            }
        });
        return view;
    }
}
