/*
 * Base activity that adds itself to NetworkChangedListenerManager in onCreate and removes itself
 * in onDestroy. Subclasses can override onNetworkChanged to react to network changes while they
 * are alive.
 */
package com.alibaba.icbu.app.seller.activity;

import android.os.Bundle;

import com.alibaba.icbu.app.seller.listener.NetworkChangedListener;
import com.alibaba.icbu.app.seller.listener.NetworkChangedListenerManager;

public class NetworkChangedListenerActivity extends BaseActivity implements NetworkChangedListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NetworkChangedListenerManager.getInstance().addListener(this);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		NetworkChangedListenerManager.getInstance().removeListener(this);
	}
	@Override
	public void onRefresh() {
	}

	/**
	 * Does nothing here; subclasses override it.
	 */
	@Override
	public void onNetworkChanged(int state) {
		
	}
}
