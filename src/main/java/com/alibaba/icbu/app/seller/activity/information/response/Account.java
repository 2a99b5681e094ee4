/*
 * A plain bean with no logic of its own. Each private field is read and written only through its
 * getter and setter, with no checks, so any string can be null and subscribe stays false until it
 * is set. It implements Serializable, so renaming or retyping a field changes its serialized form.
 */
package com.alibaba.icbu.app.seller.activity.information.response;

import java.io.Serializable;

/**
 * One public information account of the account lists: its id, name, icon, introduction and
 * whether the user subscribes to it.
 */
public class Account implements Serializable {
    private String accountId;
    private String name;
    private String icon;
    private String introduction;
    private boolean subscribe;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }
}
