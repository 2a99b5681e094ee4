package com.alibaba.icbu.app.seller.ui;

import com.alibaba.icbu.openatm.activity.ui.OnRefreshListener2;

/**
 * Told by a DrawerListView when a pull starts a refresh.
 */
public interface PullRefreshListener extends OnRefreshListener2 {
}
