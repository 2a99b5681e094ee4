/*
 * Adapter over a caller-owned list of InsItem friend requests. Each row is one TextView reading
 * "name: content", plus a state mark for status 100 or 101. A tap opens AtmProfileActivity for the
 * request's author. The list is held by reference, so the caller refills it and notifies.
 */
package com.alibaba.icbu.app.seller.atm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.atm.AtmProfileActivity;
import com.alibaba.icbu.app.seller.atm.data.ContactInfo;
import com.alibaba.icbu.app.seller.atm.data.InsItem;
import com.alibaba.icbu.app.seller.atm.data.SysFrdReq;

import java.util.List;

/**
 * Rows of the friend requests: who sent it, its text and whether it was accepted or turned down; a
 * tap opens the sender's profile.
 */
public class FriendReqAdapter extends BaseAdapter {
    private final Activity activity;
    private final List items;

    public FriendReqAdapter(Activity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public InsItem getItem(int position) {
        return (InsItem) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getRequest().getMsgId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView
                : (TextView) LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
        InsItem item = getItem(position);
        final SysFrdReq request = item.getRequest();
        ContactInfo contact = item.getContact();
        // The contact's name is used when there is one; otherwise the author id is shown.
        String name = contact != null && contact.getName() != null ? contact.getName() : request.getAuthorId();
        // String.valueOf turns a null author id into the text "null" rather than throwing.
        StringBuilder text = new StringBuilder(String.valueOf(name));
        if (request.getContent() != null) {
            text.append(": ").append(request.getContent());
        }
        // Status 100 appends the accepted mark and 101 the ignored mark; any other status, 0
        // included, shows no mark. For example, "name: hi (accepted)".
        if (request.getStatus() == 100) {
            text.append(" (").append(activity.getString(R.string.friend_accept_state)).append(')');
        } else if (request.getStatus() == 101) {
            text.append(" (").append(activity.getString(R.string.friend_ignore_state)).append(')');
        }
        view.setText(text);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AtmProfileActivity.class);
                intent.putExtra("targetId", request.getAuthorId());
                // isAddFriend is true only for a request whose status is 0; a request already
                // accepted or ignored opens the profile with it false.
                intent.putExtra("isAddFriend", request.getStatus() == 0);
                activity.startActivity(intent);
            }
        });
        return view;
    }
}
