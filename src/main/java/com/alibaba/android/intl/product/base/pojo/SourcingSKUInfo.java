package com.alibaba.android.intl.product.base.pojo;

import android.alibaba.products.overview.sdk.pojo.SKUAttr;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Trade terms of a product.
 */
public class SourcingSKUInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public SourcingPrice price;
    public List<SKUAttr> skuAttrs;
    /** SKUs keyed by their "attrId:valueId" parts joined with ';'. */
    public Map<String, SKU> skuPriceMap;
}
