package com.alibaba.icbu.app.seller.sdk.pojo;

import java.io.Serializable;

/**
 * A sub-account an inquiry can be assigned to: its id, the name shown for it and its portrait.
 */
public class Account implements Serializable {

    private Long accountId;

    private String userDisplayName;

    private String userPortraitUrl;

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getUserDisplayName() {
        return userDisplayName;
    }

    public void setUserDisplayName(String userDisplayName) {
        this.userDisplayName = userDisplayName;
    }

    public String getUserPortraitUrl() {
        return userPortraitUrl;
    }

    public void setUserPortraitUrl(String userPortraitUrl) {
        this.userPortraitUrl = userPortraitUrl;
    }
}
