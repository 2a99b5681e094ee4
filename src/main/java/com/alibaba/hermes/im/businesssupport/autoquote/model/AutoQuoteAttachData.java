package com.alibaba.hermes.im.businesssupport.autoquote.model;

import androidx.annotation.Nullable;

/**
 * A query response together with what the bars of the chat show for it.
 */
public class AutoQuoteAttachData {

    private final AutoQuoteQueryResponse response;

    private final AutoQuoteAttachStatus status;

    private AutoQuoteAttachData(AutoQuoteQueryResponse response, AutoQuoteAttachStatus status) {
        this.response = response;
        this.status = status;
    }

    /**
     * A paused quoting still shows as in progress (the bottom bar offers to start it again); an
     * unknown or missing status shows nothing.
     */
    public static AutoQuoteAttachData fromQueryResponse(@Nullable AutoQuoteQueryResponse response) {
        AutoQuoteAttachStatus status = AutoQuoteAttachStatus.NONE;
        String value = response != null ? response.getStatus() : null;
        if (AutoQuoteStatus.IN_PROCESS.getValue().equals(value) || AutoQuoteStatus.PAUSED.getValue().equals(value)) {
            status = AutoQuoteAttachStatus.IN_PROCESS;
        } else if (AutoQuoteStatus.NEEDS_INPUT.getValue().equals(value)) {
            status = AutoQuoteAttachStatus.NEEDS_INPUT;
        } else if (AutoQuoteStatus.FINISHED.getValue().equals(value)) {
            status = AutoQuoteAttachStatus.FINISHED;
        } else if (AutoQuoteStatus.TERMINATED.getValue().equals(value)) {
            status = AutoQuoteAttachStatus.TERMINATED;
        }
        return new AutoQuoteAttachData(response, status);
    }

    @Nullable
    public AutoQuoteQueryResponse getResponse() {
        return response;
    }

    public AutoQuoteAttachStatus getStatus() {
        return status;
    }
}
