package com.alibaba.icbu.app.seller.activity.sns.sdk.pojo;

import java.io.Serializable;

/**
 * The answer to binding a social network account: whether it was bound.
 */
public class SNSAccountBindEntity implements Serializable {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
