/*
 * A class to subclass: onItemClick ignores its view and int and does nothing by default.
 */
package com.alibaba.mobileim.kit.gifseach.adapter;

public class OnRecyclerViewItemClickListener {
    public void onItemClick(android.view.View arg0, int arg1) {}
}
