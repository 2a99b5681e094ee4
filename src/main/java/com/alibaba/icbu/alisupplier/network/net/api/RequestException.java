/*
 * Checked exception for failed requests. Besides the usual message and cause, it can carry the
 * original JSON response and the raw response text.
 */
package com.alibaba.icbu.alisupplier.network.net.api;

import org.json.JSONObject;

public class RequestException extends Exception {

    private static final long serialVersionUID = 1L;

    private JSONObject originalResp;

    private String responseStr;

    public RequestException() {
        super();
    }

    public RequestException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public RequestException(String detailMessage) {
        super(detailMessage);
    }

    public RequestException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Leaves the message and cause null; only the JSON response is kept.
     */
    public RequestException(JSONObject originalResp) {
        super();
        this.originalResp = originalResp;
    }

    public JSONObject getOriginalResp() {
        return originalResp;
    }

    public String getResponseStr() {
        return responseStr;
    }

    public void setOriginalResp(JSONObject originalResp) {
        this.originalResp = originalResp;
    }

    /**
     * Returns this, so the text can be attached where the exception is created, as in throw new
     * RequestException(msg).setResponseStr(body).
     */
    public RequestException setResponseStr(String responseStr) {
        this.responseStr = responseStr;
        return this;
    }
}
