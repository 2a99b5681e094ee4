package com.alibaba.android.intl.product.base.pojo;

import java.io.Serializable;

/**
 * The common facts of a product that pages hand on to each other: its id, title, main picture and
 * trade terms.
 */
public class ProductCommonInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String productId;
    public String subject;
    public String summaryImgUrl;
    public SourcingSKUInfo sourcingTradeInfo;
}
