package com.alibaba.icbu.openatm.activity.seller;

import android.widget.ExpandableListView;

/**
 * Keeps which contact groups of AtmSelectFriendActivity are open: a group closed is removed from
 * its selectedIds.
 */
class ContactsGroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    private final AtmSelectFriendActivity activity;

    ContactsGroupCollapseListener(AtmSelectFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        activity.selectedIds.remove(groupPosition);
    }
}
