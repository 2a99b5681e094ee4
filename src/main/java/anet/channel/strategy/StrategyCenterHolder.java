package anet.channel.strategy;

/**
 * Holds the one StrategyCenter of the process, created on first use.
 */
final class StrategyCenterHolder {

    static final StrategyCenter INSTANCE = new StrategyCenter();

    private StrategyCenterHolder() {
    }
}
