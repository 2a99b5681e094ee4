package com.alibaba.icbu.openatm.activity.ui;

/**
 * Told by DrawerListView when a button of a row's drawer was tapped: the row's position and the
 * button's type.
 */
public interface ItemButtonsClickListener {
    void onItemButtonClick(int position, short buttonType);
}
