/*
 * Turns a long press on a friend row of the friends' expandable list into opening that friend's
 * profile screen, with the friend's user id as the "targetId" extra. Group headers and friends
 * without a user id are not handled.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.alibaba.icbu.openatm.provider.data.FriendInfo;

/**
 * A long press on a friend of AtmFriendsActivity opens their profile.
 */
class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private final AtmFriendsActivity activity;

    ItemLongClickListener(AtmFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The flat row position is converted to a packed position because the adapter is addressed
        // by group and child index, not by flat row.
        long packed = activity.listView.getExpandableListPosition(position);
        if (ExpandableListView.getPackedPositionType(packed) != ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            // A group header is not consumed, so the list handles that press as usual.
            return false;
        }
        FriendInfo friend = activity.adapter.getChild(ExpandableListView.getPackedPositionGroup(packed),
                ExpandableListView.getPackedPositionChild(packed));
        if (friend.getUserId() == null) {
            return false;
        }
        Intent intent = new Intent(activity, AtmProfileActivity.class);
        intent.putExtra("targetId", friend.getUserId());
        activity.startActivity(intent);
        return true;
    }
}
