/*
 * Adapter for a tribe's member list. setMembers copies the given list and redraws. Each row is a
 * single TextView showing the member's display name, or the login id when there is none.
 */
package com.alibaba.icbu.app.seller.atm;

import android.alibaba.openatm.model.ImUser;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of AtmTribeMembersActivity: one per member, showing the member's name.
 */
class TribeMemberAdapter extends BaseAdapter {
    private final AtmTribeMembersActivity activity;
    /**
     * setMembers copies into this list, so the caller may change or reuse its own list afterwards.
     */
    private final List<ImUser> members = new ArrayList<ImUser>();

    TribeMemberAdapter(AtmTribeMembersActivity activity) {
        this.activity = activity;
    }

    void setMembers(List<ImUser> list) {
        members.clear();
        if (list != null) {
            members.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public ImUser getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled view only when it is a TextView; otherwise it inflates the platform's
        // one-line row.
        TextView view = convertView instanceof TextView ? (TextView) convertView
                : (TextView) LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
        ImUser member = getItem(position);
        String name = member.getDisplayName();
        // Falls back to the login id only for a null name; an empty display name shows as a blank
        // row.
        view.setText(name != null ? name : member.getLoginId());
        return view;
    }
}
