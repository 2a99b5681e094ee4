package anetwork.channel.traffic;

/**
 * Reads back the saved traffic totals (on the statistics' executor).
 */
class RecoveryTask implements Runnable {
    private final TrafficStatistics statistics;

    RecoveryTask(TrafficStatistics statistics) {
        this.statistics = statistics;
    }

    @Override
    public void run() {
        statistics.recoveryTrafficStatsTask();
    }
}
