/*
 * Stand-in for the network channel SDK (anet): how long the files the strategy code keeps stay
 * valid.
 */
package anet.channel.strategy;

public class StrategySerializeHelper {
    /** Two days, in milliseconds. */
    private static final long EXPIRE_TIME = 2L * 24 * 60 * 60 * 1000;

    public static long getExpireTime() {
        return EXPIRE_TIME;
    }
}
