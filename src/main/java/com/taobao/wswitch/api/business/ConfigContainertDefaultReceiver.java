/*
 * Listens for the adapter's config-change action and, when a broadcast matches it, makes the
 * adapter singleton notify its observers.
 */
package com.taobao.wswitch.api.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.wswitch.api.util.LogUtil;
import com.taobao.wswitch.api.util.StringUtils;

class ConfigContainertDefaultReceiver extends BroadcastReceiver {
	final ConfigContainerAdapter adapter;
	private String iActionName = null;

	public ConfigContainertDefaultReceiver(ConfigContainerAdapter adapter, String iActionName) {
		this.adapter = adapter;
		this.iActionName = iActionName;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.Logw("ConfigContainer", "remotebusiness ConfigContainerReceiver onReceive");
		if (null != intent) {
			String action = intent.getAction();
			LogUtil.Logw("ConfigContainer", "action : " + action);
			// Null or blank actions and actions other than the registered one are ignored, and the
			// comparison ignores case.
			if (!StringUtils.isBlank(action) && action.equalsIgnoreCase(iActionName)) {
				ConfigContainerAdapter.getInstance().notifyRegisteredObservers();
			}
		}
	}

}
