/*
 * Backs the tribe member list. setMembers copies a sorted map's values, in key order, into a list.
 * The adapter methods read that list by position, and each row is a one-line text item with the
 * member's name.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

/**
 * Rows of AtmTribeMembersActivity: one per member, in name order, showing the member's name.
 */
class MembersAdapter extends BaseAdapter {
    private final AtmTribeMembersActivity activity;
    private final List<TribeMemberDataManager.MemberData> members = new ArrayList<TribeMemberDataManager.MemberData>();

    MembersAdapter(AtmTribeMembersActivity activity) {
        this.activity = activity;
    }

    /**
     * Passing null empties the list, and notifyDataSetChanged redraws it in either case.
     */
    void setMembers(SortedMap<String, TribeMemberDataManager.MemberData> sorted) {
        members.clear();
        if (sorted != null) {
            members.addAll(sorted.values());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public TribeMemberDataManager.MemberData getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView. Otherwise the platform's one-line
        // item layout is inflated without attaching it to the parent.
        TextView view = convertView instanceof TextView ? (TextView) convertView
                : (TextView) LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
        view.setText(getItem(position).getName());
        return view;
    }
}
