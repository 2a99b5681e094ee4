/*
 * Carries the settings of one AI request from the caller to the AI implementation. Instances come
 * only from AiParamsBuilder. anAiParams fills service, question and request id, and each
 * with-method writes one more field on the same instance and returns the builder for chaining.
 * build hands out that instance itself, so the getters see whatever the builder last wrote, and
 * maps are kept as the references passed in.
 */
package com.alibaba.ai.base.pojo;

import java.util.Map;

/**
 * One request to the AI service: the service and question, a request id, the model's session,
 * bucket and temperature, extra parameters, and whether the answer comes as a stream
 * (transferProtocol 0) or whole (1). Built with {@link AiParamsBuilder}.
 */
public class AiParams {

    public static final int TRANSFER_PROTOCOL_STREAM = 0;
    public static final int TRANSFER_PROTOCOL_NO_STREAM = 1;

    private String service;
    private String question;
    private String requestId;
    private String bucketName;
    private String sessionId;
    /**
     * Stays 0 when withTemperatureX is never called.
     */
    private int temperatureX;
    /**
     * Set by withParams, separately from extParams, which withExtParams sets; the two maps never
     * merge here.
     */
    private Map<String, Object> params;
    private String multiTurnReqId;
    /**
     * A request gets the whole answer unless withIsStream(true) switches it to streaming.
     */
    private int transferProtocol = TRANSFER_PROTOCOL_NO_STREAM;
    private String channelId;
    private String mtopApi;
    private String mtopApiVersion;
    private String attachmentList;
    private String answerBotType;
    private String deviceId;
    private String requestType;
    private String source;
    private Map<String, Object> extParams;

    public String getService() {
        return service;
    }

    public String getQuestion() {
        return question;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getTemperatureX() {
        return temperatureX;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public String getMultiTurnReqId() {
        return multiTurnReqId;
    }

    public int getTransferProtocol() {
        return transferProtocol;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getMtopApi() {
        return mtopApi;
    }

    public String getMtopApiVersion() {
        return mtopApiVersion;
    }

    public String getAttachmentList() {
        return attachmentList;
    }

    public String getAnswerBotType() {
        return answerBotType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getRequestType() {
        return requestType;
    }

    public String getSource() {
        return source;
    }

    public Map<String, Object> getExtParams() {
        return extParams;
    }

    public static final class AiParamsBuilder {

        /**
         * The one object every builder call writes into; build returns it rather than a copy.
         */
        private final AiParams params = new AiParams();

        /**
         * Private, so anAiParams is the only way in and the three identifying values are always
         * assigned, even if they are null, before any other field.
         */
        private AiParamsBuilder() {
        }

        /**
         * No checks here: null or empty arguments are stored unchanged.
         */
        public static AiParamsBuilder anAiParams(String service, String question, String requestId) {
            AiParamsBuilder builder = new AiParamsBuilder();
            builder.params.service = service;
            builder.params.question = question;
            builder.params.requestId = requestId;
            return builder;
        }

        public AiParamsBuilder withBucketName(String bucketName) {
            params.bucketName = bucketName;
            return this;
        }

        public AiParamsBuilder withSessionId(String sessionId) {
            params.sessionId = sessionId;
            return this;
        }

        public AiParamsBuilder withTemperatureX(int temperatureX) {
            params.temperatureX = temperatureX;
            return this;
        }

        public AiParamsBuilder withParams(Map<String, Object> extra) {
            params.params = extra;
            return this;
        }

        public AiParamsBuilder withMultiTurnReqId(String multiTurnReqId) {
            params.multiTurnReqId = multiTurnReqId;
            return this;
        }

        /**
         * true asks for the answer as a stream, false for the whole answer at once.
         */
        public AiParamsBuilder withIsStream(boolean stream) {
            // Maps the flag onto the protocol constants: true gives 0 (stream), false gives 1
            // (whole answer).
            params.transferProtocol = stream ? TRANSFER_PROTOCOL_STREAM : TRANSFER_PROTOCOL_NO_STREAM;
            return this;
        }

        public AiParamsBuilder withChannelId(String channelId) {
            params.channelId = channelId;
            return this;
        }

        /**
         * The mtop api (name and version) that serves the request, for services with their own api.
         */
        public AiParamsBuilder withMtopApi(String mtopApi, String mtopApiVersion) {
            // Both parts are set together, so passing null for the version clears any version set
            // earlier.
            params.mtopApi = mtopApi;
            params.mtopApiVersion = mtopApiVersion;
            return this;
        }

        public AiParamsBuilder withAttachmentList(String attachmentList) {
            params.attachmentList = attachmentList;
            return this;
        }

        public AiParamsBuilder withAnswerBotType(String answerBotType) {
            params.answerBotType = answerBotType;
            return this;
        }

        public AiParamsBuilder withDeviceId(String deviceId) {
            params.deviceId = deviceId;
            return this;
        }

        public AiParamsBuilder withRequestType(String requestType) {
            params.requestType = requestType;
            return this;
        }

        public AiParamsBuilder withSource(String source) {
            params.source = source;
            return this;
        }

        public AiParamsBuilder withExtParams(Map<String, Object> extParams) {
            params.extParams = extParams;
            return this;
        }

        /**
         * Repeated calls return the same instance, and builder calls made after build still change
         * the object already handed out.
         */
        public AiParams build() {
            return params;
        }
    }
}
