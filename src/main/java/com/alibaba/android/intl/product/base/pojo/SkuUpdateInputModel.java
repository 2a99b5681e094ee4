package com.alibaba.android.intl.product.base.pojo;

import java.io.Serializable;

/**
 * What the SKU panel is opened with when a cart line is changed: the product and the SKU and
 * quantity chosen so far. Handed over as the "product_cart_info" extra.
 */
public class SkuUpdateInputModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String productId;
    public long skuId;
    public int quantity;
}
