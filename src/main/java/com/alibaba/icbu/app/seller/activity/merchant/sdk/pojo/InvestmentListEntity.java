/*
 * Wraps a page of investment items in one list field, which is null until set.
 */
package com.alibaba.icbu.app.seller.activity.merchant.sdk.pojo;

import java.util.ArrayList;

public class InvestmentListEntity {
    public ArrayList<InvestmentItem> investmentList;
}
