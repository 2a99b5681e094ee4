package com.alibaba.hermes.im.ai.question;

/**
 * Test buckets of the AI question feature: none (not read yet), empty (no bucket), base (the
 * feature is off) and the compare groups.
 */
public enum AIQuestionAbBucket {
    none,
    empty,
    base,
    compare1,
    compare2,
    compare3,
    compare4,
    compare5,
    compare6,
    compare7,
    compare8
}
