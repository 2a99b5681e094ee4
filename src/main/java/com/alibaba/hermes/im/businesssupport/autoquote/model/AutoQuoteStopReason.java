/*
 * Each constant carries a value spelled like its name, the text form for matching a server string
 * such as the stop reason of the extend fields.
 */
package com.alibaba.hermes.im.businesssupport.autoquote.model;

/**
 * Why the server stopped automatic quoting.
 */
public enum AutoQuoteStopReason {
    MESSAGE_LIMIT_REACHED("MESSAGE_LIMIT_REACHED"),
    SUPPLIER_REDUCED_ENGAGEMENT("SUPPLIER_REDUCED_ENGAGEMENT"),
    TIME_LIMIT_EXCEEDED("TIME_LIMIT_EXCEEDED");

    private final String value;

    AutoQuoteStopReason(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
