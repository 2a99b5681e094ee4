/*
 * Stand-in for the network SDK (anetwork): the network's speed, measured from the downloads the
 * network stand-in makes (KB/s of the last transfer), and listeners told when its class changes.
 */
package anetwork.channel.monitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import anet.channel.monitor.INetworkQualityChangeListener;
import anet.channel.monitor.NetworkSpeed;
import anet.channel.monitor.QualityChangeFilter;

public class Monitor {
    private static final QualityChangeFilter DEFAULT_FILTER = new QualityChangeFilter();
    private static final Map<INetworkQualityChangeListener, QualityChangeFilter> LISTENERS = new ConcurrentHashMap<>();
    private static volatile double sSpeed = -1;

    public static void addListener(INetworkQualityChangeListener listener, QualityChangeFilter filter) {
        if (listener != null) {
            LISTENERS.put(listener, filter == null ? DEFAULT_FILTER : filter);
        }
    }

    /** The last measured speed in KB/s; -1 before any transfer. */
    public static double getNetSpeedValue() {
        return sSpeed;
    }

    public static NetworkSpeed getNetSpeed() {
        double speed = sSpeed;
        return speed >= 0 && DEFAULT_FILTER.detectNetSpeedSlow(speed) ? NetworkSpeed.Slow : NetworkSpeed.Fast;
    }

    /** Records a transfer of the given size and time, and tells listeners whose class changed. */
    public static void onTransfer(long bytes, long millis) {
        if (bytes <= 0 || millis <= 0) {
            return;
        }
        double old = sSpeed;
        double speed = bytes / (double) millis;
        sSpeed = speed;
        for (Map.Entry<INetworkQualityChangeListener, QualityChangeFilter> e : LISTENERS.entrySet()) {
            boolean wasSlow = old >= 0 && e.getValue().detectNetSpeedSlow(old);
            boolean slow = e.getValue().detectNetSpeedSlow(speed);
            if (old < 0 || wasSlow != slow) {
                e.getKey().onNetworkQualityChanged(slow ? NetworkSpeed.Slow : NetworkSpeed.Fast);
            }
        }
    }
}
