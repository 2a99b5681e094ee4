/*
 * Wraps one address string in a value that is built only through build and never changes; toString
 * gives "null" when the address is null.
 */
package com.alibaba.intl.android.network.http.io;

/**
 * An address to request with HttpClient.
 */
public class ConnectUrl {

    private final String mUrl;

    private ConnectUrl(String url) {
        mUrl = url;
    }

    public static ConnectUrl build(String url) {
        return new ConnectUrl(url);
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public String toString() {
        return String.valueOf(mUrl);
    }
}
