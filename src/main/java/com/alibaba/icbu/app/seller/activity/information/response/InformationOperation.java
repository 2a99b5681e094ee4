package com.alibaba.icbu.app.seller.activity.information.response;

import java.io.Serializable;

/**
 * The answer of a like or unlike of an information message: the like count after it.
 */
public class InformationOperation implements Serializable {
    private long result;

    public long getResult() {
        return result;
    }

    public void setResult(long result) {
        this.result = result;
    }
}
