// Stand-in for the outside library com.alibaba.global.locale.currency.model (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.global.locale.currency.model;

public class Currency {
    public String getCode() {
        return null;
    }
}
