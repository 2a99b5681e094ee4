package anetwork.channel.traffic;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The bytes counted for one key (business id and domain) today.
 */
public class TrafficCounter {
    private final AtomicLong total = new AtomicLong();

    public void add(long bytes) {
        total.addAndGet(bytes);
    }

    public Long getTotal() {
        return total.get();
    }
}
