package android.alibaba.onetouch.order.list.listener;

import android.view.View;

/**
 * Hears the clicks on an order row of the order list: the row itself and its status button.
 */
public interface OnOrderClickListener {

    /** The status button of a row, tagged with the row's position. */
    void OnStatusButtonClick(View v);

    void onItemClicked(View v, int position);
}
