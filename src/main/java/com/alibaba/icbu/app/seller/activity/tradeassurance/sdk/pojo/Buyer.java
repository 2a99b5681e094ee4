/*
 * Holds the buyer of a trade assurance order as three strings, each read and written through its
 * own getter and setter; OrderDetailItem carries one.
 */
package com.alibaba.icbu.app.seller.activity.tradeassurance.sdk.pojo;

import java.io.Serializable;

/**
 * The buyer of a trade assurance order.
 */
public class Buyer implements Serializable {

    /**
     * Each field stays null until its setter runs.
     */
    private String name;
    private String loginId;
    private String mail;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }
}
