/*
 * Holds one name/value pair of an order term as two strings; Terms groups several under a shared
 * name, and both fields stay null until set.
 */
package com.alibaba.icbu.app.seller.activity.tradeassurance.sdk.pojo;

import java.io.Serializable;

/**
 * One named value of an order term.
 */
public class Term implements Serializable {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
