package com.alibaba.hermes.im.sdk.pojo;

import java.util.List;

/**
 * One earlier inquiry between the two parties: its subject, when it was made, the trade ids and
 * the products it named.
 */
public class BusinessHistoryInquiry {

    public String subject;

    public long gmtCreate;

    public String tradeId;

    public String secTradeId;

    public List<ProductInfo> productList;

    public static class ProductInfo {

        public String imageUrl;

        public String productName;

        public String quantity;

        public String unit;
    }
}
