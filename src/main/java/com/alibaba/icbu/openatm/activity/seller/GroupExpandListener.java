package com.alibaba.icbu.openatm.activity.seller;

import android.widget.ExpandableListView;

/**
 * Keeps which groups of AtmFriendsActivity are open: a group opened is added to its
 * selectedIds.
 */
class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    private final AtmFriendsActivity activity;

    GroupExpandListener(AtmFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        activity.selectedIds.add(groupPosition);
    }
}
