/*
 * Carries the seller id, the chat token and a nested status record for an auto quote update;
 * AutoQuoteBizManager turns only the record's status into a one-field JSON object, such as
 * {"status":"PAUSED"} for AutoQuoteUpdateAction.PAUSE, and sends it as the recordDTO parameter.
 */
package com.alibaba.hermes.im.businesssupport.autoquote.model;

/**
 * Request parameters for updating auto quote status
 */
public class AutoQuoteUpdateRequest {

    private long sellerAliId;
    private String chatToken;
    private RecordDTO recordDTO;

    /**
     * Leaves recordDTO null; the update path rejects a request with no record or with an empty
     * status, so set one before sending.
     */
    public AutoQuoteUpdateRequest() {
    }

    public AutoQuoteUpdateRequest(long sellerAliId, String chatToken, String status) {
        this.sellerAliId = sellerAliId;
        this.chatToken = chatToken;
        this.recordDTO = new RecordDTO(status);
    }

    public String getChatToken() {
        return chatToken;
    }

    public RecordDTO getRecordDTO() {
        return recordDTO;
    }

    public long getSellerAliId() {
        return sellerAliId;
    }

    public void setChatToken(String chatToken) {
        this.chatToken = chatToken;
    }

    public void setRecordDTO(RecordDTO recordDTO) {
        this.recordDTO = recordDTO;
    }

    public void setSellerAliId(long sellerAliId) {
        this.sellerAliId = sellerAliId;
    }

    public static class RecordDTO {
        private String status;

        public RecordDTO() {
        }

        public RecordDTO(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
