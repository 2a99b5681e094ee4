/*
 * Stand-in for the Taopai media framework (com.taobao.taopai.mediafw): a graph of media nodes run on one
 * thread.
 */
package com.taobao.taopai.mediafw;

import com.taobao.tixel.api.function.Supplier;

public abstract class MediaPipeline {
    public abstract int getNodeID(Supplier<?> node);

    public abstract boolean isStopped();

    public abstract void start();

    public abstract void stop();

    public abstract void close();
}
