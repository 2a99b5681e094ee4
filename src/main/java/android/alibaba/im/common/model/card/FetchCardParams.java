/*
 * Request parameters for fetching a card's content for a chat message. An instance comes either
 * from a map via fromMap or from a staged builder. builder() returns a Builder whose only step
 * takes the message, as an ImMessage or as a message id and client id. That step hands back a
 * RequiredCard, which takes the conversation, ids, card fields and options in any order before
 * build. build fills the card's sender and receiver from the self and peer ids when they were not
 * named, and returns the same object the builder filled.
 */
package android.alibaba.im.common.model.card;

import android.alibaba.openatm.model.ImMessage;
import android.alibaba.track.base.model.TrackFrom;
import android.text.TextUtils;

import java.util.Map;

/**
 * 获取卡片内容请求数据模型定义
 */
public class FetchCardParams {
    /**
     * Also serves as the cache id, since getCacheId and setCacheId read and write this same field.
     */
    public String messageId;
    public Card card;
    public String contactLoginId;
    public String trackFrom;

    /**
     * Only the builder writes these private fields, so an object made by fromMap leaves them null
     * or false.
     */
    private ImMessage message;
    private String clientId;
    private String selfAliId;
    private String targetAliId;
    private String conversationId;
    private String chatToken;
    private String toLanguageCode;
    private String sharedCacheId;
    private boolean indeedCard;
    private TrackFrom trackFromInfo;

    /**
     * Starts a params object; the message comes first, then the optional parts, then build.
     */
    public static Builder builder() {
        return new Builder();
    }

    public Card getCard() {
        return card;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * Null when the params were built from ids alone.
     */
    public ImMessage getMessage() {
        return message;
    }

    public String getSelfAliId() {
        return selfAliId;
    }

    public String getTargetAliId() {
        return targetAliId;
    }

    /**
     * The conversation given, else the message's.
     */
    public String getConversationId() {
        // An empty string counts as not given. When there is no message, the given value is
        // returned even if it is null or empty.
        if (TextUtils.isEmpty(conversationId) && message != null) {
            return message.getConversationId();
        }
        return conversationId;
    }

    public String getChatToken() {
        return chatToken;
    }

    public String getToLanguageCode() {
        return toLanguageCode;
    }

    /**
     * Cache id of another message that shows the same card, if any.
     */
    public String getSharedCacheId() {
        return sharedCacheId;
    }

    /**
     * True when the caller knows the message is a card.
     */
    public boolean isIndeedCard() {
        return indeedCard;
    }

    public TrackFrom getTrackFrom() {
        return trackFromInfo;
    }

    public String getCacheId() {
        return this.messageId;
    }

    public void setCacheId(String cacheId) {
        this.messageId = cacheId;
    }

    /**
     * Reads messageId, contactLoginId and the nested card map. A value of the wrong type throws
     * ClassCastException, which is printed and swallowed. That field and every field after it stay
     * unset, and the partly filled object is still returned.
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

    public static class Builder {
        Builder() {
        }

        /**
         * Copies the message's id and client id now; a null message leaves both ids null.
         */
        public RequiredCard message(ImMessage message) {
            RequiredCard requiredCard = new RequiredCard();
            requiredCard.params.message = message;
            if (message != null) {
                requiredCard.params.messageId = message.getId();
                requiredCard.params.clientId = message.getClientId();
            }
            return requiredCard;
        }

        /**
         * A message known by its ids alone; an empty message id falls back to the client id.
         */
        public RequiredCard message(String messageId, String clientId) {
            // For example, ("", "c1") stores "c1" as both the messageId and the clientId.
            RequiredCard requiredCard = new RequiredCard();
            requiredCard.params.messageId = TextUtils.isEmpty(messageId) ? clientId : messageId;
            requiredCard.params.clientId = clientId;
            return requiredCard;
        }
    }

    /**
     * The rest of the params, after the message.
     */
    public static class RequiredCard {
        /**
         * Each RequiredCard owns a fresh params object with an empty Card, so the card setters
         * never see a null card.
         */
        private final FetchCardParams params = new FetchCardParams();
        /**
         * These are held outside params until build, where they fill the card's login ids only if
         * those are still empty.
         */
        private String selfLoginId;
        private String targetLoginId;

        RequiredCard() {
            params.card = new Card();
        }

        public RequiredCard conversationId(String conversationId) {
            params.conversationId = conversationId;
            return this;
        }

        public RequiredCard selfAliId(String selfAliId) {
            params.selfAliId = selfAliId;
            return this;
        }

        public RequiredCard targetAliId(String targetAliId) {
            params.targetAliId = targetAliId;
            return this;
        }

        /**
         * Own and peer login ids: the card's sender and receiver unless loginIdFromAndTo names them.
         */
        public RequiredCard loginIdPair(String selfLoginId, String targetLoginId) {
            // The peer id becomes contactLoginId at once, but the pair reaches the card only at
            // build. loginIdFromAndTo therefore takes precedence whichever of the two is called
            // first.
            this.selfLoginId = selfLoginId;
            this.targetLoginId = targetLoginId;
            params.contactLoginId = targetLoginId;
            return this;
        }

        public RequiredCard loginIdFromAndTo(String fromLoginId, String toLoginId) {
            params.card.fromLoginId = fromLoginId;
            params.card.toLoginId = toLoginId;
            return this;
        }

        /**
         * These are explicit card ali ids. If left empty, build copies selfAliId and targetAliId
         * into them.
         */
        public RequiredCard aliIdFromAndTo(String fromAliId, String toAliId) {
            params.card.fromAliId = fromAliId;
            params.card.toAliId = toAliId;
            return this;
        }

        public RequiredCard cardType(String cardType) {
            params.card.cardType = cardType;
            return this;
        }

        public RequiredCard cardUrl(String cardUrl) {
            params.card.cardUrl = cardUrl;
            return this;
        }

        public RequiredCard paramsStr(String paramsStr) {
            params.card.paramsStr = paramsStr;
            return this;
        }

        public RequiredCard chatToken(String chatToken) {
            params.chatToken = chatToken;
            return this;
        }

        public RequiredCard toLanguageCode(String toLanguageCode) {
            params.toLanguageCode = toLanguageCode;
            return this;
        }

        public RequiredCard sharedCacheId(String sharedCacheId) {
            params.sharedCacheId = sharedCacheId;
            return this;
        }

        public RequiredCard indeedCard(boolean indeedCard) {
            params.indeedCard = indeedCard;
            return this;
        }

        /**
         * Same as build(null): no tracking origin is recorded.
         */
        public FetchCardParams build() {
            return build(null);
        }

        /**
         * Sender and receiver not named fall back to self and peer.
         */
        public FetchCardParams build(TrackFrom trackFrom) {
            params.trackFromInfo = trackFrom;
            Card card = params.card;
            // An empty string counts as not named. For example, selfAliId("a") with
            // aliIdFromAndTo("", "t") gives the card fromAliId "a" and toAliId "t".
            if (TextUtils.isEmpty(card.fromAliId)) {
                card.fromAliId = params.selfAliId;
            }
            if (TextUtils.isEmpty(card.toAliId)) {
                card.toAliId = params.targetAliId;
            }
            if (TextUtils.isEmpty(card.fromLoginId)) {
                card.fromLoginId = selfLoginId;
            }
            if (TextUtils.isEmpty(card.toLoginId)) {
                card.toLoginId = targetLoginId;
            }
            // Returns the builder's own params object, so later setter calls on this RequiredCard
            // still change the result.
            return params;
        }
    }

    /**
     * The card identity sent with the request. The deprecated params map has no getter and is
     * filled only by fromMap.
     */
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

        public String getCardType() {
            return cardType;
        }

        public String getCardUrl() {
            return cardUrl;
        }

        public String getFromLoginId() {
            return fromLoginId;
        }

        public String getToLoginId() {
            return toLoginId;
        }

        public String getFromAliId() {
            return fromAliId;
        }

        public String getToAliId() {
            return toAliId;
        }

        public String getParamsStr() {
            return paramsStr;
        }

        /**
         * Reads each key as a String; paramsStr is not read, so it stays null. A value of the
         * wrong type stops reading at that key, and the card comes back with the fields read
         * before it.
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
                // This generic cast is unchecked, so entries that are not strings pass here and
                // fail only when they are read later.
                card.params = (Map<String, String>) map.get("params");
            } catch (ClassCastException e) {
                e.printStackTrace();
            }

            return card;
        }
    }
}
