/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.image.external): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.image.external;

/** The image picker's outside services: where it reports and how it downloads. */
public class Environment {
    private static Environment sInstance;
    private Object statistic;
    private Object downloader;

    public static synchronized Environment instance() {
        if (sInstance == null) {
            sInstance = new Environment();
        }
        return sInstance;
    }

    public Environment setStatistic(Object statistic) {
        this.statistic = statistic;
        return this;
    }

    public Environment setDownloader(Object downloader) {
        this.downloader = downloader;
        return this;
    }

    public Object getStatistic() {
        return statistic;
    }

    public Object getDownloader() {
        return downloader;
    }
}
