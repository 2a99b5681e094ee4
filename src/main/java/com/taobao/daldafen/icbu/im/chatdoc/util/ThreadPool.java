/*
 * Lazily created, process-wide executor. The holder class builds INSTANCE on the first getInstance
 * call, and execute hands each Runnable to the one ThreadPoolExecutor.
 */
package com.taobao.daldafen.icbu.im.chatdoc.util;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {

    private int corePoolSize = 3;
    private int maximumPoolSize = 5;
    private long keepAliveTime = 60;
    /**
     * The LinkedBlockingQueue is unbounded, so once 3 core threads are busy, new tasks wait in the
     * queue. The pool never grows toward the maximum of 5, so the 60-second keep-alive for extra
     * threads does not come into play.
     */
    private ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
            Executors.defaultThreadFactory());

    /**
     * Class initialization runs once, so concurrent first calls all receive the same instance
     * without explicit locking.
     */
    private static class SingleOnHolder {
        private static final ThreadPool INSTANCE = new ThreadPool();
    }

    public static ThreadPool getInstance() {
        return SingleOnHolder.INSTANCE;
    }


    public void execute(Runnable runnable) {
        threadPoolExecutor.execute(runnable);
    }


}
