package com.alibaba.hermes.im.businesssupport.autoquote.model;

/**
 * The automatic quoting state of a conversation: its status (an {@link AutoQuoteStatus} value)
 * and the extra fields that say why quoting paused or stopped.
 */
public class AutoQuoteQueryResponse {

    private String status;

    private ExtendFields extendFields;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ExtendFields getExtendFields() {
        return extendFields;
    }

    public void setExtendFields(ExtendFields extendFields) {
        this.extendFields = extendFields;
    }

    public static class ExtendFields {

        private String pauseReason;

        private String stopReason;

        public String getPauseReason() {
            return pauseReason;
        }

        public void setPauseReason(String pauseReason) {
            this.pauseReason = pauseReason;
        }

        public String getStopReason() {
            return stopReason;
        }

        public void setStopReason(String stopReason) {
            this.stopReason = stopReason;
        }
    }
}
