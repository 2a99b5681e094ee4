package com.alibaba.icbu.app.seller.api.response.entity;

import java.io.Serializable;

/**
 * A key with its display name and value, as the server lists them.
 */
public class BaseKeyValueBean implements Serializable {

    public String key;
    public String name;
    public String value;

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
