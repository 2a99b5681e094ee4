package anet.channel.strategy;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The default source of connection strategies. No dispatch server is reached, so it only keeps
 * the strategy lines pushed to it (g).
 */
public class StrategyInstance {
    private final List<String> pushed = new CopyOnWriteArrayList<>();

    /** Takes a strategy line pushed by the detection service. */
    public void g(String strategy) {
        if (strategy != null) {
            pushed.add(strategy);
        }
    }
}
