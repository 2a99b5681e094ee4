/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.loader.network): a download answered
 * with an HTTP status that carries no image.
 */
package com.taobao.phenix.loader.network;

public class HttpCodeResponseException extends Exception {
    private final int httpCode;

    public HttpCodeResponseException(int httpCode) {
        super("HTTP " + httpCode);
        this.httpCode = httpCode;
    }

    public int getHttpCode() {
        return httpCode;
    }
}
