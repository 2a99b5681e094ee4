package android.alibaba.im.common.model.card;

import java.util.Map;

/**
 * 获取卡片内容请求数据模型定义
 */
public class FetchCardParams {
    public String messageId;
    public Card card;
    public String contactLoginId;
    public String trackFrom;

    /**
     * Cache id is just another name for messageId.
     */
    public String getCacheId() {
        return this.messageId;
    }

    public void setCacheId(String cacheId) {
        this.messageId = cacheId;
    }

    /**
     * Fields read before a ClassCastException keep their values, and later ones stay null. A
     * missing "card" entry throws NullPointerException, which is not caught. trackFrom is never
     * filled.
     */
    public static FetchCardParams fromMap(Map<String, Object> map) {
        FetchCardParams fetchCardParams = new FetchCardParams();
        try {
            fetchCardParams.messageId = (String) map.get("messageId");
            fetchCardParams.contactLoginId = (String) map.get("contactLoginId");
            fetchCardParams.card = Card.fromMap((Map<String, Object>) map.get("card"));
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return fetchCardParams;
    }

    public static class Card {
        public String cardType;
        public String cardUrl;
        public String fromLoginId;
        public String toLoginId;
        public String toAliId;
        public String fromAliId;
        public String paramsStr;

        @Deprecated
        public Map<String, String> params;

        /**
         * paramsStr is never filled here. The params cast is unchecked, so values that are not
         * strings fail only when they are read.
         */
        public static Card fromMap(Map<String, Object> map) {
            Card card = new Card();
            try {
                card.cardType = (String) map.get("cardType");
                card.cardUrl = (String) map.get("cardUrl");
                card.fromLoginId = (String) map.get("fromLoginId");
                card.toLoginId = (String) map.get("toLoginId");
                card.fromAliId = (String) map.get("fromAliId");
                card.toAliId = (String) map.get("toAliId");
                card.params = (Map<String, String>) map.get("params");
            } catch (ClassCastException e) {
                e.printStackTrace();
            }

            return card;
        }
    }
}
