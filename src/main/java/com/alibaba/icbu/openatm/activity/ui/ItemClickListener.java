package com.alibaba.icbu.openatm.activity.ui;

import android.view.View;

/**
 * Told by DrawerListView of taps on its rows, with the row's position.
 */
public interface ItemClickListener {
    void onItemClick(View view, int position);

    boolean onItemLongClick(View view, int position);
}
