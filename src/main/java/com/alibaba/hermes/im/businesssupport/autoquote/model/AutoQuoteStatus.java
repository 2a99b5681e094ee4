package com.alibaba.hermes.im.businesssupport.autoquote.model;

/**
 * The status of automatic quoting in a conversation, as the server reports it.
 */
public enum AutoQuoteStatus {
    IN_PROCESS("IN_PROCESS"),
    PAUSED("PAUSED"),
    NEEDS_INPUT("NEEDS_INPUT"),
    FINISHED("FINISHED"),
    TERMINATED("TERMINATED");

    private final String value;

    AutoQuoteStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
