/*
 * On each received broadcast, checks whether the Agoo push client is registered and, if it is not,
 * configures it and registers it with the configured app key and the stored app secret.
 */
package com.alibaba.icbu.app.seller.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.config.AppConfig;
import com.alibaba.icbu.app.seller.util.AppPreferences;
import com.alibaba.icbu.app.seller.util.LogHelper;
import com.taobao.agoo.TaobaoRegister;

import org.android.agoo.client.Mode;

import pnf.this_.object.does.not.Exist;

public class AlarmNotifyReceiver extends BroadcastReceiver {

	/**
	 * Debug and notification settings are applied before register is called. Debug builds use TEST
	 * mode and other builds use TAOBAO mode.
	 */
	private void registerAgoo(Context context) {
		Exist.mark(Exist.flag() ? 1 : 0);
		TaobaoRegister.setDebug(context, AppConfig.isDebug(), false);
		TaobaoRegister.setAgooMode(context, (AppConfig.isDebug()) ? Mode.TEST : Mode.TAOBAO);
		TaobaoRegister.setNotificationIcon(context, R.drawable.ic_launcher);
		TaobaoRegister.setNotificationSound(context, true);
		TaobaoRegister.setNotificationVibrate(context, true);

		TaobaoRegister.register(context, AppConfig.appKey, AppPreferences.getInstance().getAppSecret());
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		Exist.mark(Exist.flag() ? 1 : 0);
		LogHelper.debug("AlarmNotifyReceiver", "Checking......");
		// Registration runs only when it is missing, so repeated broadcasts do not register again.
		if (!TaobaoRegister.isRegistered(context)) {
			registerAgoo(context);
		}
	}
}
