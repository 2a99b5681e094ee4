/*
 * Stand-in for the file download SDK (downloader): the settings of a download queue.
 */
package com.taobao.downloader.api;

import com.taobao.downloader.inner.IRetryPolicy;

public class QueueConfig {
    int threadPoolSize = 2;
    Request.Network network = Request.Network.MOBILE;
    boolean autoResumeLimitReq;
    boolean allowStop = true;
    IRetryPolicy retryPolicy;

    public static class Build {
        private final QueueConfig config = new QueueConfig();

        public Build setThreadPoolSize(int size) {
            if (size > 0) {
                config.threadPoolSize = size;
            }
            return this;
        }

        public Build setNetwork(Request.Network network) {
            if (network != null) {
                config.network = network;
            }
            return this;
        }

        public Build setAutoResumeLimitReq(boolean autoResume) {
            config.autoResumeLimitReq = autoResume;
            return this;
        }

        /** Same as setAutoResumeLimitReq. */
        public Build b(boolean autoResume) {
            return setAutoResumeLimitReq(autoResume);
        }

        public Build setAllowStop(boolean allowStop) {
            config.allowStop = allowStop;
            return this;
        }

        /** Same as setAllowStop. */
        public Build a(boolean allowStop) {
            return setAllowStop(allowStop);
        }

        public Build setRetryPolicy(IRetryPolicy policy) {
            config.retryPolicy = policy;
            return this;
        }

        public QueueConfig build() {
            return config;
        }

        /** Same as build. */
        public QueueConfig a() {
            return build();
        }
    }
}
