/*
 * Stand-in for the network channel SDK's monitor (anet): an analytics service, so alarms are
 * written to the log.
 */
package anet.channel.appmonitor;

import android.util.Log;

import anet.channel.statist.AlarmObject;

public class AppMonitor {
    private static final AppMonitor INSTANCE = new AppMonitor();

    /** The monitor. */
    public static AppMonitor b() {
        return INSTANCE;
    }

    public void commitAlarm(AlarmObject alarm) {
        Log.i("anet.AppMonitor", String.valueOf(alarm));
    }
}
