package com.alibaba.icbu.app.seller.sdk.response;

import java.io.Serializable;

/**
 * Body of an Ocean call that only reports whether it succeeded, with the server's message when it
 * did not.
 */
public class SimpleResponse implements Serializable {
    public Boolean success;
    public String errorMessage;

    public boolean getSuccess() {
        return getSuccess(false);
    }

    /** The success flag, or defaultValue when the body carries none. */
    public boolean getSuccess(boolean defaultValue) {
        return success == null ? defaultValue : success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
