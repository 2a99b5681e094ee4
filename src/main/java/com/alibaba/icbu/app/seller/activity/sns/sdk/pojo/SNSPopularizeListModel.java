/*
 * Wraps a list of SNSPopularizeModel items under snsRecommendProductList.
 */
package com.alibaba.icbu.app.seller.activity.sns.sdk.pojo;

import java.util.ArrayList;

//推广返回到原生列表数据
public class SNSPopularizeListModel {

    /**
     * Null until the setter is called.
     */
    private ArrayList<SNSPopularizeModel> snsRecommendProductList;

    public ArrayList<SNSPopularizeModel> getSnsRecommendProductList() {
        return snsRecommendProductList;
    }

    public void setSnsRecommendProductList(ArrayList<SNSPopularizeModel> snsRecommendProductList) {
        this.snsRecommendProductList = snsRecommendProductList;
    }
}
