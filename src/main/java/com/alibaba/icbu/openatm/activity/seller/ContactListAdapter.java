/*
 * Serves the select-friend screen's contact groups to an expandable list. It reads the activity's
 * csGroups on every call, so what ContactFilter publishes shows after notifyDataSetChanged. Group
 * rows use the friends group layout and are filled by configureHeader, which also serves a pinned
 * header with a fade alpha. Contact rows use the platform's one-line list item.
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
import com.alibaba.icbu.openatm.provider.data.ContactGroup;
import com.alibaba.icbu.openatm.provider.data.ContactInfo;

/**
 * Contacts of AtmSelectFriendActivity, grouped as its csGroups (all contacts, or those the search
 * kept).
 */
class ContactListAdapter extends BaseExpandableListAdapter implements ExpandableGroupAdapter {
    private final AtmSelectFriendActivity activity;

    ContactListAdapter(AtmSelectFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getGroupCount() {
        return activity.csGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An out-of-range group position throws from the list lookup rather than returning zero.
        return getGroup(groupPosition).getContacts().size();
    }

    @Override
    public ContactGroup getGroup(int groupPosition) {
        return activity.csGroups.get(groupPosition);
    }

    @Override
    public ContactInfo getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getContacts().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions. Filtering removes and shifts rows, which is why hasStableIds
        // answers false.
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
        ContactInfo contact = getChild(groupPosition, childPosition);
        // The contact's id is shown when it has no name.
        view.setText(contact.getName() != null ? contact.getName() : contact.getId());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
        ContactGroup group = getGroup(groupPosition);
        TextView name = (TextView) header.findViewById(IdRes.name);
        TextView count = (TextView) header.findViewById(IdRes.count);
        // A group whose name is null is titled with the contact_list_title string.
        name.setText(group.getName() != null ? group.getName() : activity.getString(StringIds.contact_list_title));
        count.setText(String.valueOf(group.getContacts().size()));
        // Alpha runs 0 to 255 and is mapped to view alpha 0 to 1, for example 128 gives about 0.5.
        header.setAlpha(alpha / 255f);
    }
}
