/*
 * Objects are made only through the nested Builder, because the constructor is private. Each
 * builder method writes straight into the one instance the builder holds and returns the builder
 * for chaining. build hands out that same instance without copying it, so later builder calls
 * still change an object already returned. Only the login ids have setters; conversation, source,
 * product, company, schema and shop can be set only while building.
 */
package com.alibaba.android.intl.imbase.chat.pojo;

/**
 * What a chat page is opened with: both parties' ids and login ids, the chat token, the
 * conversation, the product, company or shop the chat is about, and where it was opened from
 * (page and business type, for tracking).
 */
public class ChatCoreParam extends BaseChatParam {

    private String selfLoginId;
    private String targetLoginId;
    private String conversationId;
    private String fromPage;
    private String fromBizType;
    private String productId;
    private String companyId;
    private String schema;
    private String tmPaasShopAliId;

    /**
     * Private, so only the Builder creates instances.
     */
    private ChatCoreParam() {
    }

    public String getSelfLoginId() {
        return selfLoginId;
    }

    public void setSelfLoginId(String selfLoginId) {
        this.selfLoginId = selfLoginId;
    }

    public String getTargetLoginId() {
        return targetLoginId;
    }

    public void setTargetLoginId(String targetLoginId) {
        this.targetLoginId = targetLoginId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getFromPage() {
        return fromPage;
    }

    public String getFromBizType() {
        return fromBizType;
    }

    public String getProductId() {
        return productId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getSchema() {
        return schema;
    }

    public String getTmPaasShopAliId() {
        return tmPaasShopAliId;
    }

    public static class Builder {
        /**
         * One parameter object per builder; every call and every build share it.
         */
        private final ChatCoreParam mParam = new ChatCoreParam();

        public Builder selfAliId(String selfAliId) {
            // Writes the protected fields of BaseChatParam directly, which the shared package
            // permits.
            mParam.selfAliId = selfAliId;
            return this;
        }

        public Builder selfLoginId(String selfLoginId) {
            mParam.selfLoginId = selfLoginId;
            return this;
        }

        public Builder targetAliId(String targetAliId) {
            mParam.targetAliId = targetAliId;
            return this;
        }

        public Builder targetLoginId(String targetLoginId) {
            mParam.targetLoginId = targetLoginId;
            return this;
        }

        public Builder chatToken(String chatToken) {
            mParam.chatToken = chatToken;
            return this;
        }

        public Builder conversationId(String conversationId) {
            mParam.conversationId = conversationId;
            return this;
        }

        public Builder fromPage(String fromPage) {
            mParam.fromPage = fromPage;
            return this;
        }

        public Builder fromBizType(String fromBizType) {
            mParam.fromBizType = fromBizType;
            return this;
        }

        public Builder productId(String productId) {
            mParam.productId = productId;
            return this;
        }

        public Builder companyId(String companyId) {
            mParam.companyId = companyId;
            return this;
        }

        public Builder schema(String schema) {
            mParam.schema = schema;
            return this;
        }

        public Builder tmPaasShopAliId(String tmPaasShopAliId) {
            mParam.tmPaasShopAliId = tmPaasShopAliId;
            return this;
        }

        /**
         * Nothing is required, so any field never set stays null.
         */
        public ChatCoreParam build() {
            return mParam;
        }
    }
}
