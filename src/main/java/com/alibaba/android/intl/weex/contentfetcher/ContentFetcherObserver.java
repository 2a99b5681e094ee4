package com.alibaba.android.intl.weex.contentfetcher;

/**
 * Told how a ContentFetcher fetch ended; called on the fetcher's worker thread.
 */
public interface ContentFetcherObserver {

    void onFetchContentSuccess(WeexContent content);

    /**
     * The cached text, delivered before the network's when the fetch reads the cache first.
     */
    void onFetchCacheSuccess(WeexContent cache);

    /**
     * The address can't be fetched (no scheme, an unreadable file or asset).
     */
    void onFetchFromUnsupportAddress(String trackUrl);

    void onNetworkUnavailabe(String trackUrl);

    void onServiceUnavailable(String trackUrl, int statusCode, String exception);
}
