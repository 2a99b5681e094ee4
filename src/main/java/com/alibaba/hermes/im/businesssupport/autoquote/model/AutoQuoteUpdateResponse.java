package com.alibaba.hermes.im.businesssupport.autoquote.model;

/**
 * The outcome of a change of the automatic quoting status, with the reason when it failed.
 */
public class AutoQuoteUpdateResponse {

    private final boolean success;

    private final String message;

    public AutoQuoteUpdateResponse(boolean success) {
        this(success, null);
    }

    public AutoQuoteUpdateResponse(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
