package com.alibaba.icbu.openatm.activity.ui;

import android.view.View;

/**
 * The adapter of a PinnedHeaderExpandListView: it fills the pinned copy of a group header.
 */
public interface ExpandableGroupAdapter {
    /**
     * Binds the pinned header view to the group, with alpha 0..255.
     */
    void configureHeader(View header, int groupPosition, int childPosition, int alpha);

    int getChildrenCount(int groupPosition);
}
