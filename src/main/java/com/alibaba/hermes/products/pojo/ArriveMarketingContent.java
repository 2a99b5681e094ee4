package com.alibaba.hermes.products.pojo;

/**
 * The marketing reception a visitor gets when arriving at a chat: whether the visitor is in the
 * campaign (isHit 1), who receives them, whether the buyer has had enough of it
 * (isBuyerFatigued 1), and the text to show.
 */
public class ArriveMarketingContent {

    public int isHit;

    public int isBuyerFatigued;

    public String receptAliId;

    public String secReceptAliId;

    public String receptName;

    public String avatar;

    public MarketMaterial marketMaterial;

    /**
     * The text of the reception: either given directly (speechcraft) or, with systemFlag "1", named
     * by a key of the app's own texts (medusaKey).
     */
    public static class MarketMaterial {

        public String medusaKey;

        public String systemFlag;

        public String speechcraft;
    }
}
