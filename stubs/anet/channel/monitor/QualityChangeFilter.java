/*
 * Stand-in for the network channel SDK (anet): decides which speed (KB/s) counts as slow.
 */
package anet.channel.monitor;

public class QualityChangeFilter {
    public boolean detectNetSpeedSlow(double speed) {
        return speed <= 30;
    }
}
