package com.alibaba.icbu.openatm.activity.ui;

/**
 * Hands the drawer button taps of an ItemAdapter row to the DrawerListView's listener.
 */
public class DrawerItemCallback {
    private final DrawerListView list;

    DrawerItemCallback(DrawerListView list) {
        this.list = list;
    }

    public void onItemButtonClick(int position, short buttonType) {
        if (list.itemButtonsClickListener != null) {
            list.itemButtonsClickListener.onItemButtonClick(position, buttonType);
        }
    }
}
