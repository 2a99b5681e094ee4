package com.alibaba.ai.base.pojo;

/**
 * One request to the AI lab service: the scene, its context, the request id, whether the answer
 * comes as a stream (transferProtocol 0) or whole (1), the user, and the conversation and whether
 * it goes on an earlier session. Built with {@link Builder}.
 */
public class AiRLabParams {

    private String scene;
    private String context;
    private String requestId;
    private int transferProtocol = AiParams.TRANSFER_PROTOCOL_NO_STREAM;
    private String selfAliId;
    private String conversationId;
    private boolean continueSession;

    public String getScene() {
        return scene;
    }

    public String getContext() {
        return context;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getTransferProtocol() {
        return transferProtocol;
    }

    public String getSelfAliId() {
        return selfAliId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public boolean isContinueSession() {
        return continueSession;
    }

    public static final class Builder {

        private final AiRLabParams params = new AiRLabParams();

        public Builder withScene(String scene) {
            params.scene = scene;
            return this;
        }

        public Builder withContext(String context) {
            params.context = context;
            return this;
        }

        public Builder withRequestId(String requestId) {
            params.requestId = requestId;
            return this;
        }

        public Builder withTransferProtocol(int transferProtocol) {
            params.transferProtocol = transferProtocol;
            return this;
        }

        public Builder withSelfAliId(String selfAliId) {
            params.selfAliId = selfAliId;
            return this;
        }

        public Builder withConversationId(String conversationId) {
            params.conversationId = conversationId;
            return this;
        }

        public Builder withContinueSession(boolean continueSession) {
            params.continueSession = continueSession;
            return this;
        }

        public AiRLabParams build() {
            return params;
        }
    }
}
