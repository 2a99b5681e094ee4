/*
 * Stand-in for the network channel SDK (anet): the figures that score the sessions racing for a
 * host: the delay bounds (ms) of the four score stages, and the time (s) over which an old score
 * counts for 1/e.
 */
package anet.channel.session;

public class SessionRaceContents {
    public static double getStageOneBound() {
        return 100;
    }

    public static double getStageTwoBound() {
        return 300;
    }

    public static double getStageThreeBound() {
        return 1000;
    }

    public static double getStageFourBound() {
        return 3000;
    }

    public static double getTimeDecayFactor() {
        return 3600;
    }
}
