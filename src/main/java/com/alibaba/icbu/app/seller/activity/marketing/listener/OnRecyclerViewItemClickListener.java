/*
 * Extends the material recycler view item-click listener with onItemWidgetClick, a callback that
 * carries a view and an item position.
 */
package com.alibaba.icbu.app.seller.activity.marketing.listener;

import android.view.View;

import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

public interface OnRecyclerViewItemClickListener extends OnItemClickListener {
    void onItemWidgetClick(View view, int position);
}
