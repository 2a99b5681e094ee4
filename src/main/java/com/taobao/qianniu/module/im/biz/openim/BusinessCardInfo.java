/*
 * Integer codes for the kinds of business card that can appear in chat, such as name, company,
 * product, inquiry, order, quote and file or media cards. The values run from 1 to 14 and then 17
 * and 18; 15 and 16 are not defined here.
 */
package com.taobao.qianniu.module.im.biz.openim;

/**
 * Holds only constants; a card's type code is compared against these values.
 */
public class BusinessCardInfo {
    // 用户信息名片类型
    public static final int NAME_CARD_TYPE = 1;
    // 公司信息名片类型
    public static final int COMPANY_CARD_TYPE = 2;
    // 商品信息名片类型
    public static final int PRODUCT_CARD_TYPE = 3;
    // 交易保障名片
    public static final int TRADE_ASSURANCE_CARD_TYPE = 4;
    // 交易记录名片
    public static final int TRADE_RECORD_CARD_TYPE = 5;
    // 询盘名片
    public static final int INQUIRY_CARD_TYPE = 6;
    // 订单名片
    public static final int RFQ_CARD_TYPE = 7;
    //  报价单名片
    public static final int QUOTE_CARD_TYPE = 8;
    // 起订量单名片
    public static final int START_ORDER_CARD_TYPE = 9;
    // 效果报告
    public static final int EFFECT_REPORT_CARD_TYPE = 10;
    // 批发单
    public static final int WHOLESALE_ORDER_CARD_TYPE = 11;
    // 文件发送
    public static final int YUNPAN_FILE_CARD_TYPE = 12;
    // 图片发送
    public static final int YUNPAN_IMAGE_CARD_TYPE = 13;
    // 视频发送
    public static final int YUNPAN_VIDEO_CARD_TYPE = 14;
    // 人民币询盘单card from效果报告卡片
    public static final int TRANS_INQUIRY_FROM_CARD_TYPE = 17;
    // 人民币询盘单card to效果报告卡片
    public static final int TRANS_INQUIRY_TO_CARD_TYPE = 18;
}
