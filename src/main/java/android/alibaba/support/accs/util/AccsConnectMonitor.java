/*
 * Watches ACCS connection up and down transitions and reports each real transition as an
 * "AccsConnectStable" custom event carrying how long the previous state lasted and a reason code.
 * The static fields form a small state machine shared by all calls. onConnectStateChanged moves
 * the status between NET_CHANGE (connected) and FOREGROUND_CHANGE (disconnected). The lifecycle
 * listener from init records background and foreground moves, and onDisConnected records whether
 * the network was gone. The three constants double as status values, flags and reported reasons;
 * without init, the foreground reason is never chosen.
 */
package android.alibaba.support.accs.util;

import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import anet.channel.util.AppLifecycle;

import com.alibaba.android.sourcingbase.SourcingBase;

public final class AccsConnectMonitor {
    private static final String TAG = AccsConnectMonitor.class.getSimpleName();

    private static final int UNKNOWN       = 0;
    private static final int NET_CHANGE    = 1;
    private static final int FOREGROUND_CHANGE = 2;

    private static final String EVENT_RESTORE      = "restore";
    private static final String EVENT_DISCONNECT   = "disconnect";

    private static int  sAccsConnectStatus = UNKNOWN;
    private static long sStateChangeTime   = 0L;
    private static int  sLastNetState      = UNKNOWN;
    private static int  sLastForeground    = UNKNOWN;
    private static int  sCurForeground     = UNKNOWN;

    public static void init() {
        if (!SourcingBase.getInstance().getRuntimeContext().isMainProcess()) {
            return;
        }
        // The listener marks a background move in both foreground fields, but forground() updates
        // only the current one. So last == FOREGROUND_CHANGE with cur == NET_CHANGE means the app
        // went to the background and came back.
        AppLifecycle.g(new AppLifecycle.AppLifecycleListener() {
            @Override
            public void background() {
                sCurForeground  = FOREGROUND_CHANGE;
                sLastForeground = FOREGROUND_CHANGE;
            }
            @Override
            public void forground() {
                sCurForeground = NET_CHANGE;
            }
        });
    }

    private static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager;
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network counts as not connected.
            return (networkInfo != null ? networkInfo.isAvailable() : false);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when the lookup throws, so a failed check counts as connected and the
        // disconnect reason falls to the foreground check.
        return true;
    }

    public static void onConnectStateChanged(boolean connected) {
        if (connected) {
            onConnected();
        }
        else {
            onDisConnected();
        }
    }

    private static void onConnected() {
        // Only a connect that follows a recorded disconnect is reported; the first connect from
        // UNKNOWN just starts the timer. Network loss takes precedence over a background round
        // trip, and each flag used here is reset so it counts once.
        if (sAccsConnectStatus == FOREGROUND_CHANGE) {
            int curState = 0;
            if (sLastNetState == FOREGROUND_CHANGE) {
                sLastNetState = NET_CHANGE;
                curState = NET_CHANGE;
            }
            else {
                if (sLastForeground == FOREGROUND_CHANGE && sCurForeground == NET_CHANGE) {
                    sLastForeground = NET_CHANGE;
                    curState = FOREGROUND_CHANGE;
                }
            }
            track(curState, EVENT_RESTORE);
        }
        if (AccsUtil.isDebug()) {
            AccsUtil.d(TAG, "连接 connectStatus = " + sAccsConnectStatus);
        }
        // Runs on every connect, including repeated ones. Example: connect at 1000 ms, then
        // disconnect at 6000 ms with no network reports reason 1 with keep time 5000. A reconnect
        // at 9000 ms then reports reason 1 with 3000.
        sStateChangeTime   = SystemClock.elapsedRealtime();
        sAccsConnectStatus = NET_CHANGE;
    }

    private static void onDisConnected() {
        // Disconnects are ignored unless currently connected, so duplicates and a disconnect
        // before any connect send nothing. The reason stays 0 when the network is up and no
        // background round trip was seen.
        if (sAccsConnectStatus == NET_CHANGE) {
            int state = 0;
            if (!isNetworkConnected(SourcingBase.getInstance().getApplicationContext())) {
                sLastNetState = FOREGROUND_CHANGE;
                state = NET_CHANGE;
            }
            else {
                if (sLastForeground == FOREGROUND_CHANGE && sCurForeground == NET_CHANGE) {
                    state = FOREGROUND_CHANGE;
                }
            }
            track(state, EVENT_DISCONNECT);
            sStateChangeTime = SystemClock.elapsedRealtime();
            sAccsConnectStatus = FOREGROUND_CHANGE;
        }
        if (AccsUtil.isDebug()) {
            AccsUtil.d(TAG, "断开 connectStatus = " + sAccsConnectStatus);
        }
    }

    private static void track(int reason, String event) {
        long now = SystemClock.elapsedRealtime();
        // Milliseconds since the last transition, from a monotonic clock that also counts deep
        // sleep, so wall-clock changes do not skew it.
        long lastStateKeepTime = now - sStateChangeTime;
        if (AccsUtil.isDebug()) {
            AccsUtil.d(TAG, "reason = " + reason + ", event = " + event + ", lastStateKeepTime = " + lastStateKeepTime);
        }
        // no previous state change recorded yet
        if (now == lastStateKeepTime) return;
        MonitorTrackInterface monitorTrack = MonitorTrackInterface.getInstance();
        // Nothing is sent when no tracking instance is available.
        if (monitorTrack != null) {
            monitorTrack.sendCustomEvent("AccsConnectStable", new TrackMap("event", event)
                    .addMap("lastStateKeepTime", lastStateKeepTime)
                    .addMap("reason", reason));
        }
    }
}
