package com.alibaba.android.intl.product.base.pojo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Price of a product with its minimum order.
 */
public class SourcingPrice implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The price as shown, e.g. "US $1.00-2.00". */
    public String formatPrice;
    public BigDecimal minOrderQuantity;
    public String minOrderQuantityUnit;
    public String quantityUnitOdd;
    public String quantityUnitComplex;
}
