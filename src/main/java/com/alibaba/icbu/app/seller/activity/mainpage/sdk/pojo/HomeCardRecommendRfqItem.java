/*
 * Wraps a single CustomizedRfqModel as a card of its own type, _TYPE_RECOMMEND_RFQ_ITEM.
 */
package com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo;

import com.alibaba.icbu.app.seller.activity.rfq.pojo.CustomizedRfqModel;

public class HomeCardRecommendRfqItem extends HomeCardBase {

    public CustomizedRfqModel rfqItem;

    public HomeCardRecommendRfqItem() {
        setCardType(_TYPE_RECOMMEND_RFQ_ITEM);

    }
}
