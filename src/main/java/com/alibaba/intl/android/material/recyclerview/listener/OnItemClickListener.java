package com.alibaba.intl.android.material.recyclerview.listener;

import android.view.View;

/**
 * Clicks on the rows of a list; the position is the row's place in the adapter's data, without
 * header rows.
 */
public interface OnItemClickListener {

    void onItemClick(View view, int position);

    /**
     * Returns whether the long click was consumed; by default it isn't.
     */
    default boolean onItemLongClick(View view, int position) {
        return false;
    }
}
