package com.cyrarex.kakalib.api;

/**
 * A request callback that carries the scanned code the request is about, so that its handlers
 * can show it with the answer; a later scan overwrites it.
 */
public abstract class KakaLibCodeHttpRequestCallBack<T> extends HttpRequstCallback<T> {
    private volatile String barCode;

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }
}
