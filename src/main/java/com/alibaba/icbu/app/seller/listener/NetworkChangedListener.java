/*
 * Single-method callback that receives an integer network status from a notifier.
 */
package com.alibaba.icbu.app.seller.listener;

public interface NetworkChangedListener {
    void onNetworkChanged(int status);
}
