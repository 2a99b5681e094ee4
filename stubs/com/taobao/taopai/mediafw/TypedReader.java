/*
 * Stand-in for the Taopai media framework (com.taobao.taopai.mediafw): passes samples from a
 * producer to a consumer.
 */
package com.taobao.taopai.mediafw;

@FunctionalInterface
public interface TypedReader<T> {
    /** Writes a sample into the buffer; returns the bytes written, or a negative error. */
    int readSample(T buffer);
}
