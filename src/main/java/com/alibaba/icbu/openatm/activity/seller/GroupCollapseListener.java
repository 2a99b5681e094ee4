package com.alibaba.icbu.openatm.activity.seller;

import android.widget.ExpandableListView;

/**
 * Keeps which groups of AtmFriendsActivity are open: a group closed is removed from its
 * selectedIds.
 */
class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    private final AtmFriendsActivity activity;

    GroupCollapseListener(AtmFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        activity.selectedIds.remove(groupPosition);
    }
}
