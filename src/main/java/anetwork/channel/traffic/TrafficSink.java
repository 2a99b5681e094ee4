package anetwork.channel.traffic;

/**
 * Where the totals of a finished day go.
 */
interface TrafficSink {
    void commit(TrafficStatistics.TrafficStatsDO stats);
}
