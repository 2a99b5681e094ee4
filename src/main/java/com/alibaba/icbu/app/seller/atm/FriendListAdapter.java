/*
 * Adapts the activity's list of GroupData to an expandable list. Each group is a header row, and
 * the ChatMessageData in its list field are its children. configureHeader fills a group row and is
 * also the ExpandableGroupAdapter method, so any header configured through it shows the same name
 * and count as the row. The adapter reads the groups list it was given directly, so changes to
 * that list appear once the view redraws.
 */
package com.alibaba.icbu.app.seller.atm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.atm.data.ChatMessageData;
import com.alibaba.icbu.app.seller.atm.data.GroupData;
import com.alibaba.icbu.openatm.activity.ui.ExpandableGroupAdapter;

import java.util.List;

/**
 * Groups and friends of AtmMain: a group row shows the group name (the contacts label for an
 * unnamed group) and its friend count, a friend row the friend's name.
 */
class FriendListAdapter extends BaseExpandableListAdapter implements ExpandableGroupAdapter {
    private final AtmMain activity;
    /**
     * The list is held, not copied, and is read again on each call.
     */
    private final List groups;

    FriendListAdapter(AtmMain activity, List groups) {
        this.activity = activity;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose list is null counts as empty, so it shows no children and a count of 0.
        List list = getGroup(groupPosition).list;
        return list == null ? 0 : list.size();
    }

    @Override
    public GroupData getGroup(int groupPosition) {
        return (GroupData) groups.get(groupPosition);
    }

    @Override
    public ChatMessageData getChild(int groupPosition, int childPosition) {
        // Reads the group's list directly, so it must only be called with a child position below
        // getChildrenCount.
        return (ChatMessageData) getGroup(groupPosition).list.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves, which is why hasStableIds returns false.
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
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.atm_friends_group_item, parent, false);
        // A child position of -1 and an alpha of 255 draw the group row fully opaque.
        configureHeader(view, groupPosition, -1, 255);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        // A recycled view that is not a TextView is replaced by a freshly inflated simple list
        // item.
        TextView view = convertView instanceof TextView ? (TextView) convertView
                : (TextView) LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
        ChatMessageData friend = getChild(groupPosition, childPosition);
        // Falls back to the account id when the friend has no name.
        view.setText(friend.getName() != null ? friend.getName() : friend.getAccountId());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
        GroupData group = getGroup(groupPosition);
        TextView name = (TextView) header.findViewById(R.id.name);
        TextView count = (TextView) header.findViewById(R.id.count);
        // A group without a name shows the contacts tab label.
        name.setText(group.getName() != null ? group.getName() : activity.getString(R.string.atm_tab_contact));
        count.setText(String.valueOf(getChildrenCount(groupPosition)));
        // An alpha from 0 to 255 maps to a view alpha from 0 to 1. For example, 128 gives about
        // 0.5.
        header.setAlpha(alpha / 255f);
    }
}
