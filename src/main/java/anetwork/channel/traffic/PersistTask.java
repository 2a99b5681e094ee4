package anetwork.channel.traffic;

/**
 * Saves the current traffic totals (on the statistics' executor).
 */
class PersistTask implements Runnable {
    private final TrafficStatistics statistics;

    PersistTask(TrafficStatistics statistics) {
        this.statistics = statistics;
    }

    @Override
    public void run() {
        statistics.persistTrafficStatsTask();
    }
}
