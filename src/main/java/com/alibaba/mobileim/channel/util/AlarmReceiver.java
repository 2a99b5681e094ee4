/*
 * Schedules a repeating wake-up broadcast every ten minutes and answers it by briefly holding a
 * partial wake lock while a network is available, or by cancelling the alarm when none is. Both
 * wake locks are static, are created on the first onReceive, and are not reference counted, so a
 * single release frees them. The network state seen at the last broadcast decides whether
 * acquireLoginWakeLock may take the longer lock.
 */
package com.alibaba.mobileim.channel.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.PowerManager;

public class AlarmReceiver extends BroadcastReceiver {
	private static final long ALARM_PERIOD = 600000L;
	private static PowerManager.WakeLock sWl;
	private static PowerManager.WakeLock sTmpWl;
	private static final long ACQUIRE_WAKELOCK_TIMEOUT = 60000L;
	private static final long TEMP_ACQUIRE_WAKELOCK_TIMEOUT = 3000L;
	private static boolean sNetActive;
	private static PendingIntent sIntent;
	private static final String TAG = "AlarmReceiver";

	public static void startAwake(Context context) {

		// When WXUtil.isTcmsChannelAvail() reports true, no alarm is scheduled and sIntent keeps
		// its previous value.
		if(WXUtil.isTcmsChannelAvail()){
			return;
		}

		Intent intent = new Intent(context, AlarmReceiver.class);
		// Kept in a static field so stopAwake and onReceive can later cancel this same
		// PendingIntent.
		sIntent = PendingIntent
				.getBroadcast(context, 0, intent, 0);

		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// First fires ALARM_PERIOD (600000 ms, ten minutes) after now, then every ten minutes,
		// waking the device.
		alarmManager
				.setRepeating(AlarmManager.RTC_WAKEUP, System
						.currentTimeMillis() + ALARM_PERIOD, ALARM_PERIOD,
						sIntent);
	}

	public static void stopAwake(Context context) {
		if (sIntent != null) {
			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(sIntent);
			sIntent.cancel();
		}
	}

	/** Stops the periodic alarm for good: the next startAwake sets up a new one. */
	public static void cancelAlarm(Context context) {
		if (context != null) {
			stopAwake(context);
		}
		sIntent = null;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context == null)
			return;

		// Created on the first broadcast, so acquireLoginWakeLock does nothing until an alarm has
		// fired at least once.
		if (sWl == null) {
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			sWl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WXWakeLock");
			sTmpWl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					"WXWakeLock");
			sWl.setReferenceCounted(false);
			sTmpWl.setReferenceCounted(false);
		}

		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		sNetActive = manager.getActiveNetworkInfo() != null;

		if (sNetActive) {
			try {
				// Holds the CPU for at most 3000 ms; the timeout releases the lock without an
				// explicit release.
				sTmpWl.acquire(TEMP_ACQUIRE_WAKELOCK_TIMEOUT);
			} catch (Throwable e) {
				WxLog.w(TAG, "onReceive", e);
			}
		} else {
			// no network: stop the periodic alarm
			if (intent != null && sIntent != null) {
				// sIntent is cancelled but not cleared, so a later stopAwake cancels it again,
				// while startAwake replaces it.
				AlarmManager alarmManager = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				alarmManager.cancel(sIntent);
				sIntent.cancel();
			}
		}

	}

	public static void acquireLoginWakeLock() {
		// Only when a network was seen at the last broadcast and the lock is not already held; it
		// auto-releases after 60000 ms.
		if (sWl != null && !sWl.isHeld() && sNetActive) {
			try {
				sWl.acquire(ACQUIRE_WAKELOCK_TIMEOUT);
			} catch (Throwable e) {
				WxLog.w(TAG, "acquireLoginWakeLock", e);
			}
		}
	}

	public static void releaseLoginWakeLock() {
		if (sWl != null && sWl.isHeld()) {
			try {
				sWl.release();
			} catch (Throwable e) {
				WxLog.w(TAG, "releaseLoginWakeLock", e);
			}
		}
	}
}
