package com.alibaba.hermes.im.businesssupport.autoquote.model;

/**
 * What the automatic quoting bars of a chat show: nothing, quoting in progress, input needed
 * from the buyer, quoting finished, or quoting stopped.
 */
public enum AutoQuoteAttachStatus {
    NONE,
    IN_PROCESS,
    NEEDS_INPUT,
    FINISHED,
    TERMINATED
}
