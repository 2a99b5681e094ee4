/*
 * Stand-in for the file download SDK (downloader): the shared download queue.
 */
package com.taobao.downloader.api;

import android.content.Context;

public class DLFactory {
    private static final DLFactory INSTANCE = new DLFactory();
    private volatile RequestQueue queue;

    public static DLFactory getInstance() {
        return INSTANCE;
    }

    /** Same as getInstance. */
    public static DLFactory a() {
        return INSTANCE;
    }

    public synchronized void init(Context context, QueueConfig config) {
        if (queue == null) {
            queue = new RequestQueue(context, config);
            queue.start();
        }
    }

    /** Same as init. */
    public void a(Context context, QueueConfig config) {
        init(context, config);
    }
}
