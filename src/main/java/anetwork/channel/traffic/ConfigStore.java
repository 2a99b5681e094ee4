package anetwork.channel.traffic;

import mtopsdk.common.util.TBSdkLog;

/**
 * The sink of the daily traffic totals: a plain stand-in of the traffic report, which writes them
 * to the log.
 */
class ConfigStore implements TrafficSink {
    @Override
    public void commit(TrafficStatistics.TrafficStatsDO stats) {
        if (stats != null && stats.isValid()) {
            TBSdkLog.i("ANet.TrafficStatistics", "[commit] " + stats);
        }
    }
}
