/*
 * Adapts the activity's friends list to an expandable list. Each FriendInfo in that list is a
 * group, and its getFriends holds the friend rows. Every call reads the list afresh, so changes
 * show after notifyDataSetChanged. Group rows use the friends group layout and are filled by
 * configureHeader, which also serves the pinned header; friend rows use the platform's one-line
 * item.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.alibaba.icbu.openatm.IdRes;
import com.alibaba.icbu.openatm.LayoutRes;
import com.alibaba.icbu.openatm.StringIds;
import com.alibaba.icbu.openatm.activity.ui.ExpandableGroupAdapter;
import com.alibaba.icbu.openatm.provider.data.FriendInfo;

/**
 * Groups and friends of AtmFriendsActivity: a group row shows the group name (the friends label
 * for the first group) and its friend count, a friend row the friend's name.
 */
class FriendsAdapter extends BaseExpandableListAdapter implements ExpandableGroupAdapter {
    private final AtmFriendsActivity activity;

    FriendsAdapter(AtmFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getGroupCount() {
        return activity.friends.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An out-of-range group position throws from the list lookup.
        return activity.friends.get(groupPosition).getFriends().size();
    }

    @Override
    public FriendInfo getGroup(int groupPosition) {
        return activity.friends.get(groupPosition);
    }

    @Override
    public FriendInfo getChild(int groupPosition, int childPosition) {
        // ChildClickListener resolves taps through this method, so both positions must match the
        // current data.
        return getGroup(groupPosition).getFriends().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds answers false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and only a missing one is inflated.
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(LayoutRes.atm_friends_group_item, parent, false);
        // Child position -1 and alpha 255 draw a normal, fully opaque group row.
        configureHeader(view, groupPosition, -1, 255);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        // A recycled view is reused only if it is a TextView; otherwise a new one-line item is
        // inflated.
        TextView view = convertView instanceof TextView ? (TextView) convertView
                : (TextView) LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
        FriendInfo friend = getChild(groupPosition, childPosition);
        // The user id is shown when the friend has no name.
        view.setText(friend.getName() != null ? friend.getName() : friend.getUserId());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
        FriendInfo group = getGroup(groupPosition);
        TextView name = (TextView) header.findViewById(IdRes.name);
        TextView count = (TextView) header.findViewById(IdRes.count);
        String groupName = group.getName();
        // The atm_tab_contact label is used whenever the group's name is null, whatever the
        // group's position.
        name.setText(groupName != null ? groupName : activity.getString(StringIds.atm_tab_contact));
        count.setText(String.valueOf(group.getFriends().size()));
        // Alpha 0 to 255 becomes view alpha 0 to 1, for example 255 gives fully opaque.
        header.setAlpha(alpha / 255f);
    }
}
