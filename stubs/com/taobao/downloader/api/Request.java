/*
 * Stand-in for the file download SDK (downloader): one file to download, where to put it and who
 * to tell.
 */
package com.taobao.downloader.api;

import com.taobao.downloader.inner.ILoaderListener;

public class Request {

    public enum Network {
        MOBILE,
        WIFI
    }

    public enum Priority {
        LOW,
        NORMAL,
        HIGH
    }

    String url;
    String name;
    String cachePath;
    String md5;
    boolean useCache;
    Priority priority = Priority.NORMAL;
    ILoaderListener listener;

    public static class Build {
        private final Request request = new Request();

        public Build setUrl(String url) {
            request.url = url;
            return this;
        }

        public Build setName(String name) {
            request.name = name;
            return this;
        }

        public Build setCachePath(String cachePath) {
            request.cachePath = cachePath;
            return this;
        }

        public Build setMd5(String md5) {
            request.md5 = md5;
            return this;
        }

        public Build setUseCache(boolean useCache) {
            request.useCache = useCache;
            return this;
        }

        public Build setPriority(Priority priority) {
            if (priority != null) {
                request.priority = priority;
            }
            return this;
        }

        public Build setListener(ILoaderListener listener) {
            request.listener = listener;
            return this;
        }

        public Request build() {
            return request;
        }
    }
}
