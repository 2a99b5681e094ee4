package com.alibaba.hermes.im.ai.summary;

/**
 * Test buckets of the summary optimisation: none (not read yet), empty (no bucket), base and the
 * compare groups.
 */
public enum AISummaryOptBucket {
    none,
    empty,
    base,
    compare1,
    compare2,
    compare3
}
