package com.alibaba.hermes.im.model.impl.cardinfo;

/**
 * Places of the entries of the chat input's card panel, lower first: one list for the seller app
 * and one for the buyer app, in the order their card factories register them.
 */
public final class CardInfoConstants {

    private CardInfoConstants() {
    }

    // Seller app
    public static final int SELLER_QUICK_MESSAGE_ORDER_ID = 10;
    public static final int SELLER_TEMPLATE_ORDER_ID = 20;
    public static final int SELLER_FILE_CHOOSER_ORDER_ID = 30;
    public static final int SELLER_COMPANY_ORDER_ID = 40;
    public static final int SELLER_TRANSLATE_SETTING_ORDER_ID = 50;
    public static final int SELLER_PRODUCT_ORDER_ID = 60;
    public static final int SELLER_VOICE_MESSAGE_ORDER_ID = 70;
    public static final int SELLER_ADDRESS_REQUEST_ORDER_ID = 80;
    public static final int SELLER_FREIGHT_QUOTE_ORDER_ID = 90;
    public static final int SELLER_LIVE_ORDER_ID = 100;
    public static final int SELLER_TRANSFER_RECEPTION_ORDER_ID = 110;
    public static final int SELLER_CATALOG_ORDER_ID = 120;
    public static final int SELLER_DRAFT_ASSURANCE_ORDER_ID = 130;
    public static final int SELLER_DUTY_INQUIRY_ORDER_ID = 140;

    // Buyer app
    public static final int BUYER_QUICK_REPLY_ORDER_ID = 10;
    public static final int BUYER_CAMERA_ORDER_ID = 20;
    public static final int BUYER_TRANSLATE_SETTING_ORDER_ID = 30;
    public static final int BUYER_FILE_CHOOSER_ORDER_ID = 40;
    public static final int BUYER_BUSINESS_CARD_ORDER_ID = 50;
    public static final int BUYER_VOICE_MESSAGE_ORDER_ID = 60;
    public static final int BUYER_FAVORITE_ORDER_ID = 70;
    public static final int BUYER_ADDRESS_CHOOSER_ORDER_ID = 80;
    public static final int BUYER_DUTY_INQUIRY_ORDER_ID = 90;
}
