/*
 * Stand-in for the Taopai media framework (com.taobao.taopai.mediafw): passes samples from a
 * producer to a consumer.
 */
package com.taobao.taopai.mediafw;

public interface TypedConsumerPort<T> {
    /** Lets the reader fill a sample of the consumer; returns what the reader returned. */
    int consumeSample(TypedReader<T> reader);
}
