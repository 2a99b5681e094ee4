package com.alibaba.ai.base.pojo;

import java.util.Map;

/**
 * One request for an AI card: the card type and the parameters the card is made from. Sent to the
 * server as JSON. Built with {@link AiCardParamsBuilder}.
 */
public class AiCardParams {

    private int cardType;
    private Map<String, Object> paramsMap;

    public int getCardType() {
        return cardType;
    }

    public Map<String, Object> getParamsMap() {
        return paramsMap;
    }

    public static final class AiCardParamsBuilder {

        private final AiCardParams params = new AiCardParams();

        private AiCardParamsBuilder() {
        }

        public static AiCardParamsBuilder anAiCardParams() {
            return new AiCardParamsBuilder();
        }

        public AiCardParamsBuilder withCardType(int cardType) {
            params.cardType = cardType;
            return this;
        }

        public AiCardParamsBuilder withParamsMap(Map<String, Object> paramsMap) {
            params.paramsMap = paramsMap;
            return this;
        }

        public AiCardParams build() {
            return params;
        }
    }
}
