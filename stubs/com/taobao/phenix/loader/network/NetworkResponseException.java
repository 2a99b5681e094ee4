/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.loader.network): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.phenix.loader.network;

public class NetworkResponseException extends java.lang.RuntimeException {
    private final int httpCode;
    private final int extraCode;

    public NetworkResponseException(int httpCode, String desc, int extraCode, Object cause) {
        super(desc, cause instanceof Throwable ? (Throwable) cause : null);
        this.httpCode = httpCode;
        this.extraCode = extraCode;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public int getExtraCode() {
        return extraCode;
    }
}
