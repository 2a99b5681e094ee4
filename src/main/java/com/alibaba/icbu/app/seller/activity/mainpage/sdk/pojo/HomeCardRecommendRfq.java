/*
 * Recommended-RFQ card typed _TYPE_RECOMMEND_RFQ: a link plus a list of CustomizedRfqModel
 * entries.
 */
package com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo;

import com.alibaba.icbu.app.seller.activity.rfq.pojo.CustomizedRfqModel;

import java.util.ArrayList;

public class HomeCardRecommendRfq extends HomeCardBase {

    public String link;
    public ArrayList<CustomizedRfqModel> rfqSummaryDTOList;

    public HomeCardRecommendRfq() {
        setCardType(_TYPE_RECOMMEND_RFQ);
    }

}
