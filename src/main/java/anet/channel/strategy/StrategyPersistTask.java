package anet.channel.strategy;

/**
 * Saves the strategy tables of the center.
 */
class StrategyPersistTask implements Runnable {

    private final StrategyCenter center;

    StrategyPersistTask(StrategyCenter center) {
        this.center = center;
    }

    @Override
    public void run() {
        StrategyPersistence.persist(center.context, center.tableHolder);
    }
}
