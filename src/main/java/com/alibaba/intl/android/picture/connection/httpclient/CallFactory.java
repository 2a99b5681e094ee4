package com.alibaba.intl.android.picture.connection.httpclient;

/**
 * Supplies the http client that image requests go through.
 *
 * @param <T> the client type
 */
public interface CallFactory<T> {

    T getCallFactory();

    /** Drops the client's idle connections. */
    boolean clearConnections();

    /** Whether requests may go through the system's network proxy. */
    boolean enableNetworkProxy();
}
