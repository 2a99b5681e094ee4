package com.alibaba.hermes.im.businesssupport.autoquote.model;

/**
 * The operations on the automatic quoting tag of a conversation; each removes the tag of one outcome.
 */
public enum AutoQuoteTagAction {
    NEED_INPUT_REMOVE("NEED_INPUT_REMOVE"),
    COMPLETE_REMOVE("COMPLETE_REMOVE"),
    STOP_REMOVE("STOP_REMOVE");

    private final String value;

    AutoQuoteTagAction(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
