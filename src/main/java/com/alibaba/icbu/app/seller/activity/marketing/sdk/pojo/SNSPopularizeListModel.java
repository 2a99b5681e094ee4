/*
 * Carries the recommended-product list returned for social promotion; the presenter's list task
 * takes only this list from it.
 */
package com.alibaba.icbu.app.seller.activity.marketing.sdk.pojo;

import java.util.ArrayList;

public class SNSPopularizeListModel {
    /**
     * Null until set, and the list task passes a null list straight on to its listener.
     */
    private ArrayList<SNSPopularizeModel> snsRecommendProductList;

    public ArrayList<SNSPopularizeModel> getSnsRecommendProductList() {
        return snsRecommendProductList;
    }

    public void setSnsRecommendProductList(ArrayList<SNSPopularizeModel> snsRecommendProductList) {
        this.snsRecommendProductList = snsRecommendProductList;
    }
}
