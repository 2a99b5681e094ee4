/*
 * Base for the home-page cards: the _TYPE_ constants identify card kinds, the card subclasses
 * store their kind through setCardType in their constructors, and getCardType lets code holding
 * only a HomeCardBase tell cards apart. The public fields carry display order, visibility and the
 * request outcome for any card.
 */
package com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo;

public class HomeCardBase {

    public final static int _TYPE_CARD_TYPE_TITLE = 1;


    public final static int _TYPE_DATA_MANAGER = 2;     // 数据管家
    public final static int _TYPE_EMPLOYEE_MANAGE = 3;
    public final static int _TYPE_BUSINESS = 4; // 我的询盘
    public final static int _TYPE_P4P = 5;
    public final static int _TYPE_BANNER = 6;  // banner
    public final static int _TYPE_TA_ORDER = 7;

    public final static int _TYPE_ONE_TOUCH = 8; // 上线通

    public final static int _TYPE_MARKETING = 9; // 营销推广 这一个卡片是一个父卡片，是装了另外两个子卡片的父卡片。

    public final static int _TYPE_VISITOR_MARKETING = 10; // 潜客营销」卡片
    public final static int _TYPE_RECOMMEND_RFQ = 11;  // 推荐RFQ
    public final static int _TYPE_RECOMMEND_RFQ_ITEM = 12;  // 推荐RFQ Item

    public final static int _TYPE_RECOMMEND_COURSE = 13;    // 课程推荐

    public final static int _TYPE_CARD_TYPE_HEAD = 14;

    public int sequence; // 卡片展示的顺序
    public boolean display;  // 功能卡是否展示

    public boolean success; // request 是否成功
    public String errMsg; // request 失败的错误信息
    public boolean hasPermissions;

    public void setCardType(int cardType) {
        mCardType = cardType;
    }

    public int getCardType() {
        return mCardType;
    }

    /**
     * Stays 0, which matches no _TYPE_ constant, when a card is built without calling setCardType.
     */
    private int mCardType;

}
